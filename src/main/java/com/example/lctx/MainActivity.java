/*
 * Hosts two tab fragments in main_content and switches between them on bottom-bar clicks. While
 * registered on the default EventBus, from onCreate until onDestroy, it turns each UrlEvent into a
 * WebScanActivity start that carries the event's url and title as extras.
 */
package com.example.lctx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.lctx.fragments.HomeFragment;
import com.example.lctx.fragments.Target1Fragment;
import com.example.lctx.util.UrlEvent;

import de.greenrobot.event.EventBus;

/**
 * Home screen with a bottom bar switching between the home page and the activities/tickets tab.
 * Opens every UrlEvent's page in WebScanActivity.
 */
public class MainActivity extends FragmentActivity {
	HomeFragment homeFragment = new HomeFragment();
	Target1Fragment targetFragment = new Target1Fragment();
	Fragment current;
	View.OnClickListener tabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any clicked view other than main_tab_home selects the target fragment.
			show(v.getId() == R.id.main_tab_home ? homeFragment : targetFragment);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		findViewById(R.id.main_tab_home).setOnClickListener(tabListener);
		findViewById(R.id.main_tab_target).setOnClickListener(tabListener);
		EventBus.getDefault().register(this);
		show(homeFragment);
	}

	//切换页面：当前页面detach，目标页面首次add，之后attach
	void show(Fragment fragment) {
		// Without this guard, tapping the tab already shown would detach that fragment and then
		// try to add it a second time in the same transaction.
		if (fragment == current)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null)
			ft.detach(current);
		// A fragment that was never added is not detached, so its first showing takes the add
		// branch; later showings reattach the same instance.
		if (fragment.isDetached())
			ft.attach(fragment);
		else
			ft.add(R.id.main_content, fragment);
		current = fragment;
		ft.commit();
	}

	/**
	 * EventBus calls this on the main thread for each UrlEvent posted while the activity is
	 * registered; the url goes through unchanged.
	 */
	public void onEventMainThread(UrlEvent event) {
		Intent intent = new Intent(this, WebScanActivity.class);
		intent.putExtra("url", event.getUrl());
		intent.putExtra("title", event.getTitle());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
