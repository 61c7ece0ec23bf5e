package com.example.lctx.util;

/**
 * A travel news or notice item as api/INews answers it.
 */
public class NewsEntity {
	String id;
	String title;
	String hot;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
}
