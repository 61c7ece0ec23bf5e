/*
 * When the process starts, Jackson reads the bundled city list into cities and makes its first
 * entry curInfo; ChooseCityActivity later replaces curInfo. A failure is only printed, which
 * leaves cities or curInfo null. setShared just records three values.
 */
package com.example.lctx;

import android.app.Application;

import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bundled city list and the current city, the first city at start.
 */
public class MyApplication extends Application {
	public List<CityEntity> cities;
	public PoiEntity curInfo;
	String shareContent;
	int shareType;
	MainActivity shareActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			ObjectMapper mapper = new ObjectMapper();
			cities = mapper.readValue(getAssets().open("ICITY.json"),
					mapper.getTypeFactory().constructCollectionType(ArrayList.class, CityEntity.class));
			// An empty list makes get(0) throw; the catch below swallows that, so curInfo stays
			// null.
			curInfo = new PoiEntity(cities.get(0).getId(), cities.get(0).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShared(String content, int type, MainActivity activity) {
		shareContent = content;
		shareType = type;
		shareActivity = activity;
	}
}
