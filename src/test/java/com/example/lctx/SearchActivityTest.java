/*
 * Drives SearchActivity under Robolectric against the local WebServer. Before each test the server
 * starts, the "share" preferences are seeded with a two-key history, and the activity is launched
 * for city 410800, 焦作市; after each test it is torn down. Tests type, click or call activity
 * methods, then check hot words, history buttons, suggestions, result rows, stored keys, toasts
 * and started intents. Answers from the network arrive asynchronously, so checks on them go
 * through waitFor, which idles the main looper until its condition holds.
 */
package com.example.lctx;

import static com.example.lctx.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lctx.fragments.Search_ViewList_Fragment;
import com.example.lctx.view.MyListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	ActivityController<SearchActivity> controller;
	SearchActivity activity;

	@Before
	public void start() throws Exception {
		Server.start();
		// The history is stored before setup so the new screen shows it; 函谷关 is its second button,
		// and later searches are appended after it.
		prefs().edit().putString("keys", "云台山,函谷关").commit();
		Intent intent = new Intent().putExtra("cityid", "410800").putExtra("cityname", "焦作市");
		controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void destroy() {
		controller.pause().stop().destroy();
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
	}

	ViewGroup view(int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	void type(String text) {
		((EditText) activity.findViewById(R.id.search_content)).setText(text);
	}

	/** The result list, once it holds count rows. */
	MyListView results(final int count) throws InterruptedException {
		// Idling first lets click handlers and posted work run before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final MyListView list = (MyListView) activity.findViewById(R.id.com_listview);
		// Rows come from the server, so this polls until the adapter reaches the expected count
		// instead of checking once.
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	String row(ListView list, int position) {
		// Builds a fresh row view straight from the adapter, independent of what the ListView has
		// laid out, and reads its text.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void showsHotWordsHistoryAndSuggestions() {
		assertEquals(13, view(R.id.hot_parent).getChildCount());
		assertEquals("函谷关", ((TextView) view(R.id.record_item_parent).getChildAt(1)).getText().toString());
		type("焦作");
		View dropdown = activity.findViewById(R.id.searchvalue_listview_container);
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		ListView suggestions = (ListView) activity.findViewById(R.id.searchvalue_listview);
		assertEquals("焦作市的景区", row(suggestions, 0));
		// Clicking the view of the fifth suggestion row must close the dropdown.
		suggestions.getAdapter().getView(4, null, suggestions).performClick();
		assertEquals(View.GONE, dropdown.getVisibility());
	}

	@Test
	public void searchSavesHistoryListsPagesAndOpensResults() throws Exception {
		type("神农山");
		activity.findViewById(R.id.search_start).performClick();
		ListView list = results(1);
		assertEquals("神农山", row(list, 0));
		// A successful search appends its key to the comma-joined history.
		assertEquals("云台山,函谷关,神农山", prefs().getString("keys", ""));
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebScanActivity.class.getName(), intent.getComponent().getClassName());
		// The result opens WebScanActivity with a relative path; WebScanActivityTest shows baseurl
		// being put in front of it there.
		assertEquals("view/getview/4", intent.getStringExtra("url"));
	}

	@Test
	public void searchThatFindsNothingEmptiesTheList() throws Exception {
		type("神农山");
		activity.findViewById(R.id.search_start).performClick();
		MyListView list = results(1);
		// The second search has no match and must clear the row left by the first search.
		type("无此地");
		activity.findViewById(R.id.search_start).performClick();
		waitFor(() -> "搜不到与无此地相关的项目".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getCount());
	}

	@Test
	public void recreatedScreenKeepsHotWordsAndHistory() {
		// recreate destroys the activity and builds a new one, so activity is read again.
		controller.recreate();
		activity = controller.get();
		assertEquals(13, view(R.id.hot_parent).getChildCount());
		assertEquals("函谷关", ((TextView) view(R.id.record_item_parent).getChildAt(1)).getText().toString());
	}

	@Test
	public void resultListMadeByTheFrameworkReportsAFailedLoad() throws Exception {
		// With the server stopped, a Search_ViewList_Fragment made with the no-argument
		// constructor, as the framework makes it, must still show the network toast.
		server.WebServer.stop();
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.replace_fragment, new Search_ViewList_Fragment()).commit();
		waitFor(() -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hotWordSearchesInCurrentCity() throws Exception {
		// A hot word searches in the intent's city and is added to the history like a typed key.
		view(R.id.hot_parent).getChildAt(0).performClick();
		assertEquals("青天河", row(results(1), 0));
		assertEquals("云台山,函谷关,青天河", prefs().getString("keys", ""));
	}

	@Test
	public void cityPickSearchesTheCityAndScrollingLoadsTheNextPage() throws Exception {
		type("焦作");
		ListView suggestions = (ListView) activity.findViewById(R.id.searchvalue_listview);
		shadowOf(suggestions).performItemClick(0);
		MyListView list = results(6);
		// Selecting the last of six rows makes it the last visible position, so the idle-scroll
		// call meets MyListView's condition and its loadMore brings two more rows.
		list.setSelection(5);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		results(8);
		assertEquals("月山寺", row(list, 7));
	}

	@Test
	public void refusalsShowTheirToasts() throws Exception {
		// Empty input is refused first. A key that matches only a type other than scenic spots
		// asks the user to pick a row, and picking that row is refused.
		type("");
		activity.findViewById(R.id.search_start).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		type("酒店");
		activity.findViewById(R.id.search_start).performClick();
		assertEquals("请选择其中一项", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) activity.findViewById(R.id.searchvalue_listview)).performItemClick(0);
		assertEquals("不好意思，只支持景区搜索", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearingHistoryEmptiesButtonsAndKeys() {
		// The clicked view is passed as null; clearing leaves an empty string under keys rather
		// than removing the key.
		activity.clearhistory(null);
		assertEquals(0, view(R.id.record_item_parent).getChildCount());
		assertEquals("", prefs().getString("keys", null));
	}

	@Test
	public void changekeyOrdersAndTypesSuggestions() {
		// changekey fills curSearchlist synchronously, so these checks need no waiting.
		activity.changekey("洛阳");
		assertEquals(4, activity.curSearchlist.size());
		int[] types = { 0, 4, 1, 5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(types[i], activity.curSearchlist.get(i).getType());
			assertEquals("410300", activity.curSearchlist.get(i).getCityid());
		}
		activity.changekey("山");
		assertEquals("芒砀山", activity.curSearchlist.get(0).getKeyvalue());
		assertEquals("410800", activity.curSearchlist.get(0).getCityid());
		activity.changekey("自驾游");
		assertEquals(6, activity.curSearchlist.get(0).getType());
		// Type 6 suggestions are scoped to the current city named in the intent.
		assertEquals("在当前城市(焦作市)范围内", activity.curSearchlist.get(0).getTypename());
		activity.changekey("旅馆");
		assertEquals(3, activity.curSearchlist.get(0).getType());
		// A key with no match leaves the previous 旅馆 suggestions in place.
		activity.changekey("无此地");
		assertEquals("旅馆", activity.curSearchlist.get(0).getKeyvalue());
	}
}
