/*
 * Adapts SearchItem objects to TextView rows whose text is the key followed directly by the type
 * name, with no separator. The position serves as item id, a recycled row must be a TextView, and
 * the adapter keeps the given list reference.
 */
package com.example.lctx.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lctx.util.SearchItem;

import java.util.List;

//搜索下拉框适配器：每行为关键词加类型说明，如“焦作市的景区”
public class SearchPopAdapter extends BaseAdapter {
	List<SearchItem> items;
	public SearchPopAdapter(List<SearchItem> items) {
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		v.setPadding(24, 24, 24, 24);
		v.setText(items.get(position).getKeyvalue() + items.get(position).getTypename());
		return v;
	}
}
