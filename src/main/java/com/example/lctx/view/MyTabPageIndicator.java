/*
 * Horizontally scrolling strip of MyTabTitle tabs kept in sync with a ViewPager. setViewpager
 * builds one tab per title inside a horizontal LinearLayout and tags each tab with its index. A
 * tab click moves the pager to that index. The pager's page-change callback then moves the
 * highlighted background and records currentposition.
 */
package com.example.lctx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.lctx.R;

public class MyTabPageIndicator extends HorizontalScrollView {
	LinearLayout contentView;
	MyTabTitle[] titlesView;
	/**
	 * Index of the highlighted tab; starts at 0, so the first tab is built with the selected
	 * background.
	 */
	int currentposition = 0;

	public MyTabPageIndicator(final Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.HORIZONTAL);
		contentView.setBackgroundResource(android.R.color.transparent);
		// A HorizontalScrollView holds one child, so every tab goes into contentView.
		addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void addchildView(MyTabTitle v) {
		contentView.addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
	/**
	 * Has an empty body.
	 */
	public void selectedcallback(){}
	OnClickListener listener = null;
	/**
	 * Suppresses the warning for setOnPageChangeListener.
	 */
	@SuppressWarnings("deprecation")
	public void setViewpager(final ViewPager viewpager, String[] titles) {
		listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the tab's index, assigned when the tab was built.
				final int position = (Integer) v.getTag();
				// Only moves the pager; the highlight changes when onPageSelected fires.
				viewpager.setCurrentItem(position);
			}
		};
		titlesView = new MyTabTitle[titles.length];
		for (int i = 0; i < titles.length; i++) {
			MyTabTitle titleview;
			// Only the tab at currentposition gets the selected drawable.
			if (i == currentposition)
				titleview = new MyTabTitle(getContext()).getIntance(titles[i],
						R.drawable.tab_title_sback);
			else
				titleview = new MyTabTitle(getContext()).getIntance(titles[i],
						R.drawable.tab_title_back);
			titleview.setTag(i);
			titleview.setOnClickListener(listener);
			titlesView[i] = titleview;
			addchildView(titleview);
		}
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Moving from page 0 to 1 gives tab 0 the plain background and tab 1 the selected
				// one, then sets currentposition to 1. A page index must be smaller than the
				// number of titles.
				titlesView[currentposition]
						.setBackgroundResource(R.drawable.tab_title_back);
				titlesView[position]
						.setBackgroundResource(R.drawable.tab_title_sback);
				currentposition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
}
