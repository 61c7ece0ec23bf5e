package com.example.lctx.util;

/**
 * Posted on EventBus to open a relative page path in WebScanActivity.
 */
public class UrlEvent {
	String url;
	String title;
	public UrlEvent(String url, String title) {
		this.url = url;
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public String getTitle() {
		return title;
	}
}
