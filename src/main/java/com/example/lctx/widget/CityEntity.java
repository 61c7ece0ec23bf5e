package com.example.lctx.widget;

/**
 * A city of the bundled list assets/ICITY.json.
 */
public class CityEntity {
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
