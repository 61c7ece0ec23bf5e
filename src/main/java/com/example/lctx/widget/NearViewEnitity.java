package com.example.lctx.widget;

/**
 * A scenic spot of a search result; api/iview's names are mapped here whatever their case.
 */
public class NearViewEnitity {
	String id;
	String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
