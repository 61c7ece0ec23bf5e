/*
 * Hosts a ViewPager of two pages under a MyTabPageIndicator tab strip, with one tab per entry in
 * titles. The view is inflated once and kept in content. Later onCreateView calls detach it from
 * its old parent and return it, so initView runs only once. The pages come from a Target1Adapter
 * given the child fragment manager, the titles and the host MainActivity.
 */
package com.example.lctx.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lctx.MainActivity;
import com.example.lctx.R;
import com.example.lctx.view.MyTabPageIndicator;
import com.example.lctx.widget.Target1Adapter;

public class Target1Fragment extends Fragment {
	View content;
	ViewPager viewpager;
	MyTabPageIndicator indicator;
	MainActivity cxt;
	/**
	 * The number of labels sets both the number of tabs and the page titles given to the adapter.
	 */
	private static final String[] titles = new String[] { "活动", "景区门票", };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is removed from the old one before
		// being returned again.
		if (content != null) {
			ViewGroup parent = (ViewGroup) content.getParent();
			if (parent != null) {
				parent.removeView(content);
			}
			return content;
		}
		content = inflater.inflate(R.layout.main_target3, null);
		// Requires the host activity to be a MainActivity.
		cxt = (MainActivity) getActivity();
		viewpager = (ViewPager) content.findViewById(R.id.target3_pager);
		indicator = (MyTabPageIndicator) content
				.findViewById(R.id.target3_tabindicator);
		initView();
		return content;
	}

	private void initView() {
		// Builds one tab per title and listens for page changes to move the highlight.
		indicator.setViewpager(viewpager, titles);
		viewpager.setAdapter(new Target1Adapter(getChildFragmentManager(),
				titles, cxt));
	}
}
