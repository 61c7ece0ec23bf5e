/*
 * A single tab label: a RelativeLayout that getIntance fills with a centred, padded TextView and a
 * background drawable. getIntance returns the same object so it can be chained after the
 * constructor. The indicator later swaps the background to mark the selected tab.
 */
package com.example.lctx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lctx.R;

/**
 * Has only a Context constructor, so it is built in code rather than inflated from XML.
 */
@SuppressLint({ "ViewConstructor"})
public class MyTabTitle extends RelativeLayout {
	TextView v;
	View bottom;
	private int bHeight=(int) getResources().getDimension(R.dimen.mytabheight);
	private int bSHeight=(int) getResources().getDimension(R.dimen.mytabsheight);
	public MyTabTitle(Context context) {
		super(context);
	}

	// Call once per instance; each call adds another TextView.
	public MyTabTitle getIntance(CharSequence s, int back_drawableid) {
		v = new TextView(getContext());
		v.setGravity(Gravity.CENTER);
		v.setTextColor(getResources().getColor(R.color.default_title_color2));
		v.setText(s);
		// Equal left and right padding taken from targt_margin, with no vertical padding.
		v.setPadding((int) getResources().getDimension(R.dimen.targt_margin), 0, (int) getResources().getDimension(R.dimen.targt_margin), 0);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		// The drawable passed in marks the tab as selected or unselected.
		setBackgroundResource(back_drawableid);
		return this;
	}

}
