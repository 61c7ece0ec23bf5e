package com.example.lctx;

import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host would: the stand-in server, then MainActivity, and prints what the
 * home screen shows once its banners, news and notices are in. Run with mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Server.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		final ViewPager banners = (ViewPager) activity.findViewById(R.id.home_viewpager);
		final ViewGroup news = (ViewGroup) activity.findViewById(R.id.home_trallistContainer);
		final ViewGroup notices = (ViewGroup) activity.findViewById(R.id.home_noticeContainer);
		Server.waitFor(() -> banners.getAdapter() != null && news.getChildCount() > 0 && notices.getChildCount() > 0);
		System.out.println("城市: " + ((TextView) activity.findViewById(R.id.main_city)).getText());
		System.out.println("广告: " + banners.getAdapter().getCount());
		print("景区新闻", news);
		print("通知公告", notices);
		controller.pause().stop().destroy();
	}

	static void print(String title, ViewGroup rows) {
		System.out.println(title + ":");
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("  " + ((TextView) rows.getChildAt(i).findViewById(R.id.travelnews_item_name)).getText());
	}
}
