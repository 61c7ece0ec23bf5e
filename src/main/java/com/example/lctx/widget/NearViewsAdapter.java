/*
 * Adapts a NearViewEnitity list to plain TextView rows that show each name, with the position as
 * item id. A recycled row is reused as a TextView, and padding is set again on each bind. The
 * adapter keeps the list reference it was given.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

//景区搜索结果适配器：每行为景区名称
public class NearViewsAdapter extends BaseAdapter {
	List<NearViewEnitity> views;
	public NearViewsAdapter(List<NearViewEnitity> views, Activity act) {
		this.views = views;
	}
	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public Object getItem(int position) {
		return views.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		v.setPadding(24, 32, 24, 32);
		v.setText(views.get(position).getName());
		return v;
	}
}
