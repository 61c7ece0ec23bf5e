package com.example.lctx.widget;

/**
 * The current city of the app.
 */
public class PoiEntity {
	String id;
	String name;
	public PoiEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
