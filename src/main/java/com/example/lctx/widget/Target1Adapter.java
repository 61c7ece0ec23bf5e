/*
 * Creates one MyWebViewFragment per title for a tabbed pager, building each one on first request
 * and keeping it in an array so later getItem calls return the same instance. Each fragment loads
 * the base URL plus a path chosen from its title text.
 */
package com.example.lctx.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.lctx.MainActivity;
import com.example.lctx.R;
import com.example.lctx.fragments.MyWebViewFragment;

//景区区域适配器
public class Target1Adapter extends FragmentPagerAdapter {
	MainActivity cxt;
	MyWebViewFragment[] fragments;
	FragmentManager fm;
	String[] titles;
	public Target1Adapter(FragmentManager fm, String[] titles, MainActivity context) {
		super(fm);
		this.fm=fm;
		this.titles=titles;
		cxt=context;
		fragments=new MyWebViewFragment[titles.length];
	}
	

	@Override
	public Fragment getItem(int position) {
		MyWebViewFragment fragment;
		if(fragments[position]!=null)
			fragment=fragments[position];
		else{
			String tempstr="";
			// Titles other than these two get the bare base URL.
			if(titles[position].equals("活动"))
				tempstr="activity/actlist/0";
			else if(titles[position].equals("景区门票"))
				tempstr="mall/malllist/0";
			fragment=new MyWebViewFragment(cxt, cxt.getString(R.string.baseurl)+tempstr);
			fragments[position]=fragment;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside titles; Chinese titles pass through toUpperCase
		// unchanged.
		return titles[position % titles.length].toUpperCase();
	}
	
	

}
