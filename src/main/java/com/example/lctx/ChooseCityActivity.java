/*
 * Shows the app's city list as a plain ListView. A tap makes the tapped city the app-wide current
 * city, posts an AlertCity with its name on the default EventBus and closes the screen.
 */
package com.example.lctx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.lctx.util.AlertCity;
import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.PoiEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Lists the cities; picking one makes it the current city and tells the home screen.
 */
public class ChooseCityActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MyApplication app = (MyApplication) getApplication();
		ArrayList<String> names = new ArrayList<String>();
		// Names are added in list order, so a row's position is also its index into app.cities
		// when it is tapped.
		for (CityEntity city : app.cities)
			names.add(city.getName());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityEntity city = app.cities.get(position);
				app.curInfo = new PoiEntity(city.getId(), city.getName());
				EventBus.getDefault().post(new AlertCity(city.getName()));
				finish();
			}
		});
		setContentView(list);
	}
}
