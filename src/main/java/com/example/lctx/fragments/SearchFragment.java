/*
 * Shows hot search terms and past searches as buttons, and sends every click to
 * SearchActivity.eventclick. The terms and the comma-separated record string come from the
 * constructor or, after re-creation, from the arguments.
 */
package com.example.lctx.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.lctx.R;
import com.example.lctx.SearchActivity;

public class SearchFragment extends Fragment{
	View rootView;
	SearchActivity actvity;
	String[] hotstr;
	ViewGroup hotParent,recordParent;
	View recordContainer;
	String keys;
	/**
	 * One listener serves both hot and record buttons and hands the clicked view to the activity.
	 */
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			actvity.eventclick(v);
		}
	};
	
	/**
	 * The framework re-creates fragments through this constructor; onCreateView then reads hotstr
	 * and keys back from the arguments.
	 */
	public SearchFragment(){};
	public SearchFragment(SearchActivity activity,String[] hotstr,String record){
		this.actvity = activity;
		this.hotstr = hotstr;
		this.keys = record;
		Bundle args = new Bundle();
		args.putStringArray("hotstr", hotstr);
		args.putString("keys", record);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// A null activity field means the no-argument constructor ran, so the values come from
			// the arguments.
			if(actvity==null){
				actvity = (SearchActivity) getActivity();
				hotstr = getArguments().getStringArray("hotstr");
				keys = getArguments().getString("keys");
			}
			rootView = inflater.inflate(R.layout.search_fragment_layout,null);
			hotParent =(ViewGroup) rootView.findViewById(R.id.hot_parent);
			recordContainer = rootView.findViewById(R.id.record_container);
			recordParent =(ViewGroup) rootView.findViewById(R.id.record_item_parent); 
			initView();
		return rootView;
	}
	private void initView() {
		for(int i =0;i<hotstr.length;i++){
			Button btn = new Button(actvity);
			btn.setText(hotstr[i]);
			btn.setOnClickListener(clickListener);
			hotParent.addView(btn);
		}
		analyze(keys);
	}
	private void analyze(String keys) {
		Log.v("step", "输出keys"+keys);
		// keys must be non-null, and "" hides the record section. Otherwise the text is split at
		// each comma: "a,b,c" gives buttons a and b in the loop and c after it, and a trailing
		// comma gives a final empty button.
		if(!keys.equals("")){			
			while(keys.contains(",")){
				String key = keys.substring(0,keys.indexOf(","));
				Button btn = new Button(actvity);
				btn.setText(key);
				recordParent.addView(btn);
				btn.setOnClickListener(clickListener);
				keys = keys.substring(keys.indexOf(",")+1);
			}
			Button btn = new Button(actvity);
			btn.setOnClickListener(clickListener);
			btn.setText(keys);
			recordParent.addView(btn);
		}else{
			recordContainer.setVisibility(View.GONE);
		}
		
		
	}
	/**
	 * Clears only the record buttons; the record section stays visible.
	 */
	public void removeAllViews(){
		recordParent.removeAllViews();
	}
}
