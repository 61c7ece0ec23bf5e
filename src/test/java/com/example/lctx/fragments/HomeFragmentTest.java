/*
 * Exercises the home screen inside MainActivity against the local WebServer. Each test starts the
 * server and sets up a fresh activity, whose main_content holds the HomeFragment. The tests cover
 * the city label, the banner pager with its dots, file cache and timer, news and notice rows, nav
 * entries, city choice, the service-number dialog and the activities tab. Page-opening clicks are
 * checked through opened(), and asynchronous answers are awaited with waitFor.
 */
package com.example.lctx.fragments;

import static com.example.lctx.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.ChooseCityActivity;
import com.example.lctx.MainActivity;
import com.example.lctx.R;
import com.example.lctx.SearchActivity;
import com.example.lctx.Server;
import com.example.lctx.WebScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() throws Exception {
		Server.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void destroy() {
		controller.pause().stop().destroy();
	}

	HomeFragment home() {
		// main_content holds the home fragment right after setup because MainActivity shows it
		// first.
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/** The url of the page the last click opened in WebScanActivity. */
	String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebScanActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("url");
	}

	@Test
	public void startShowsHomeWithCurrentCity() {
		assertEquals("焦作市", ((TextView) activity.findViewById(R.id.main_city)).getText().toString());
		// Launch starts no other activity; started intents come only from clicks.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bannerShowsCachesOpensAndAdvances() throws Exception {
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		// The server lists three banners, and one dot view is made for each.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.dot_container)).getChildCount());
		pager.setCurrentItem(1);
		final String dir = activity.getSharedPreferences("share", Context.MODE_PRIVATE).getString("imgpath", "");
		// Saving runs asynchronously and ends with the historyimgs commit after all files are
		// written, so that key is polled before the file check.
		waitFor(() -> activity.getSharedPreferences("share", Context.MODE_PRIVATE).getString("historyimgs", "").contains("banner3"));
		assertTrue(new File(dir + "banner2.png").exists());
		pager.getChildAt(0).performClick();
		assertEquals("activity/getactivity/1", opened());
		// Running the timer task by hand moves the pager from item 1 to item 2 without waiting for
		// the timer.
		home().task.run();
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void removedHomeCancelsItsBannerTimer() {
		final HomeFragment home = home();
		activity.getSupportFragmentManager().beginTransaction().remove(home).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// Removing the fragment must cancel its Timer, and scheduling on a cancelled
		// java.util.Timer throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> home.timer.schedule(new TimerTask() {
			public void run() {}
		}, 0));
	}

	@Test
	public void bannerFallsBackToCacheWhenServerDoesNotAnswer() throws Exception {
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
		waitFor(() -> pager.getAdapter() != null);
		pager.setCurrentItem(2);
		waitFor(() -> activity.getSharedPreferences("share", Context.MODE_PRIVATE).contains("historyimgs"));
		// Once historyimgs is stored, the activity is destroyed and the server stopped, so the new
		// activity can only build its three banners from the cached list and files.
		controller.pause().stop().destroy();
		server.WebServer.stop();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		final ViewPager offline = (ViewPager) activity.findViewById(R.id.home_viewpager);
		waitFor(() -> offline.getAdapter() != null);
		assertEquals(3, offline.getAdapter().getCount());
		assertTrue(((ImageView) offline.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void newsAndNoticeRowsOpenTheirPages() throws Exception {
		final ViewGroup news = (ViewGroup) activity.findViewById(R.id.home_trallistContainer);
		final ViewGroup notices = (ViewGroup) activity.findViewById(R.id.home_noticeContainer);
		// The server sends eight news items and ten notices; both containers fill asynchronously.
		waitFor(() -> news.getChildCount() == 8 && notices.getChildCount() == 10);
		View first = news.getChildAt(0);
		assertEquals("青天河景区迎来赏红叶高峰", ((TextView) first.findViewById(R.id.travelnews_item_name)).getText().toString());
		assertEquals("热", ((TextView) first.findViewById(R.id.travelnews_item_hot)).getText().toString());
		// The fourth news row is not marked hot, and its label is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, news.getChildAt(3).findViewById(R.id.travelnews_item_hot).getVisibility());
		first.performClick();
		assertEquals("ViewNews/getnews/1", opened());
		notices.getChildAt(1).performClick();
		// Notices open under news/notice/ plus their id, while news rows open under
		// ViewNews/getnews/.
		assertEquals("news/notice/102", opened());
	}

	@Test
	public void navEntriesOpenTheirPages() {
		int[] ids = { R.id.home_nav1, R.id.home_nav2, R.id.home_nav3, R.id.home_nav4, R.id.home_nav5,
				R.id.home_nav6, R.id.home_nav7, R.id.home_nav8, R.id.home_activity_img1,
				R.id.home_activity_img2, R.id.activities_more, R.id.travelnews_more, R.id.notice_more };
		for (int id : ids) {
			View v = activity.findViewById(id);
			v.performClick();
			// Each entry's tag holds the relative path it must open, so the expected url is read
			// from the view itself.
			assertEquals(v.getTag(), opened());
		}
	}

	@Test
	public void choosingACityChangesLabelAndSearchCity() {
		activity.findViewById(R.id.main_city).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), intent.getComponent().getClassName());
		// ChooseCityActivity is built separately from the captured intent; its content is the
		// ListView it makes in code.
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		ListView cities = (ListView) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
		// Position 2 of the bundled list is 洛阳市. The pick sets curInfo and reaches the home label
		// through AlertCity on EventBus, and the search screen then gets that city.
		shadowOf(cities).performItemClick(2);
		assertTrue(choose.isFinishing());
		assertEquals("洛阳市", ((TextView) activity.findViewById(R.id.main_city)).getText().toString());
		// Focus on main_poi, not a click, is what opens SearchActivity.
		activity.findViewById(R.id.main_poi).requestFocus();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("410300", search.getStringExtra("cityid"));
		assertEquals("洛阳市", search.getStringExtra("cityname"));
	}

	@Test
	public void telShowsServiceNumberAndDials() {
		activity.findViewById(R.id.main_tel).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.kefu_tel), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's button handler run before the dial intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + activity.getString(R.string.kefu_tel), dial.getDataString());
	}

	@Test
	public void activitiesTabShowsTwoPagesAndSwitches() {
		activity.findViewById(R.id.main_tab_target).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The indicator's first child holds one view per tab, each with its title TextView at
		// index 0.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.target3_tabindicator)).getChildAt(0);
		assertEquals("活动", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("景区门票", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.target3_pager);
		// Each page of the activities tab loads baseurl plus a relative list path ending in page
		// 0.
		assertEquals(activity.getString(R.string.baseurl) + "activity/actlist/0", pageUrl(pager, 0));
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.baseurl) + "mall/malllist/0", pageUrl(pager, 1));
		// The selected tab gets tab_title_sback, and the other tab gets tab_title_back.
		assertEquals(R.drawable.tab_title_sback, shadowOf(tabs.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_title_back, shadowOf(tabs.getChildAt(0).getBackground()).getCreatedFromResId());
		activity.findViewById(R.id.main_tab_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.main_city).isShown());
		activity.findViewById(R.id.main_tab_target).performClick();
		// Returning to the target tab reattaches the same fragment, so both pager pages are
		// present again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, pager.getChildCount());
	}

	static String pageUrl(ViewPager pager, int position) {
		// instantiateItem gives the page fragment for the position; the first child of its view is
		// the WebView whose last loaded url is read.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
		return shadowOf((WebView) ((ViewGroup) page).getChildAt(0)).getLastLoadedUrl();
	}
}
