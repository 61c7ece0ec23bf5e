/*
 * Checks WebScanActivity's WebView and toolbar through Robolectric's ShadowWebView. The relative
 * url extra must be loaded under baseurl, and onPageFinished must set the forward button's
 * clickability and drawable from the history. Back, forward and refresh must call the matching
 * WebView methods, home must start MainActivity, and back with no earlier page must finish the
 * activity.
 */
package com.example.lctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScanActivityTest {
	@Test
	public void loadsPageAndButtonsDoTheirParts() {
		Intent intent = new Intent().putExtra("url", "view/getview/1");
		WebScanActivity activity = Robolectric.buildActivity(WebScanActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.scanweb_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(activity.getString(R.string.baseurl) + "view/getview/1", shadow.getLastLoadedUrl());
		ImageView forward = (ImageView) activity.findViewById(R.id.webview_forward);
		// With a single page and no forward entry, the page-finished callback leaves forward
		// disabled, showing the no-enable drawable.
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		assertFalse(forward.isClickable());
		assertEquals(R.drawable.webview_forward_noenable, shadowOf(forward.getDrawable()).getCreatedFromResId());

		// Two history entries give back somewhere to go; after goBack a forward entry exists, so
		// the next callback enables forward.
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory("http://localhost/next");
		activity.findViewById(R.id.webview_backard).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		assertTrue(forward.isClickable());
		assertEquals(R.drawable.webview_forward_pressxml, shadowOf(forward.getDrawable()).getCreatedFromResId());
		forward.performClick();
		assertEquals(1, shadow.getGoForwardInvocations());

		activity.findViewById(R.id.webview_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		activity.findViewById(R.id.webview_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Going back directly leaves no earlier page, so the back button finishes the activity
		// instead of navigating.
		web.goBack();
		activity.findViewById(R.id.webview_backard).performClick();
		assertTrue(activity.isFinishing());
	}
}
