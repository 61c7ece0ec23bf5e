/*
 * Builds its whole view as one WebView with JavaScript on and a default WebViewClient, so followed
 * links load inside the view. It loads the url given to the two-argument constructor.
 */
package com.example.lctx.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.lctx.MainActivity;

/**
 * A page of the activities/tickets tab: a WebView that loads url and keeps its links inside.
 */
public class MyWebViewFragment extends Fragment {
	String url;
	/**
	 * The framework uses this constructor when it recreates the fragment; an instance made this
	 * way has a null url.
	 */
	public MyWebViewFragment() {}
	public MyWebViewFragment(MainActivity cxt, String url) {
		this.url = url;
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return webView;
	}
}
