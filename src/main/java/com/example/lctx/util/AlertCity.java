package com.example.lctx.util;

/**
 * Posted on EventBus when the user picks another city.
 */
public class AlertCity {
	public String cityname;
	public AlertCity(String cityname) {
		this.cityname = cityname;
	}
}
