/*
 * Tests SearchResult started with type 0, keyvalue 峰林峡 and city 410800 against the local
 * WebServer; setup waits for the one initial result row. search() types into the result screen's
 * own box and clicks its start button. The tests check result rows, the comma-joined keys history,
 * the refusal toasts and the network-failure toast.
 */
package com.example.lctx;

import static com.example.lctx.Server.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {
	ActivityController<SearchResult> controller;
	SearchResult activity;
	ListView list;

	@Before
	public void start() throws Exception {
		Server.start();
		Intent intent = new Intent().putExtra("type", 0).putExtra("keyvalue", "峰林峡").putExtra("cityid", "410800");
		controller = Robolectric.buildActivity(SearchResult.class, intent).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.com_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@After
	public void destroy() {
		controller.pause().stop().destroy();
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences("share", Context.MODE_PRIVATE);
	}

	void search(String text) {
		((EditText) activity.findViewById(R.id.search_result_content)).setText(text);
		activity.findViewById(R.id.search_resualt_start).performClick();
	}

	String row(int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void listsResultsAndSearchesAgainInAnyCity() throws Exception {
		assertEquals("峰林峡", row(0));
		search("函谷关");
		waitFor(() -> list.getAdapter().getCount() == 1 && row(0).equals("函谷关"));
		// The starting search from the intent is not recorded; only the typed search adds a key.
		assertEquals("函谷关", prefs().getString("keys", ""));
	}

	@Test
	public void historyKeepsWholeEntriesAndRefusesCommasAndEmptyInput() {
		prefs().edit().putString("keys", "二郎山").commit();
		search("二郎");
		search("二郎山");
		// 二郎 is stored although it is a prefix of 二郎山, and searching 二郎山 again adds no duplicate,
		// so entries are compared whole.
		assertEquals("二郎山,二郎", prefs().getString("keys", ""));
		search("a,b");
		assertEquals("输入不能包含逗号", ShadowToast.getTextOfLatestToast());
		// A lone space counts as empty input, and neither refused input changes the stored keys.
		search(" ");
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertEquals("二郎山,二郎", prefs().getString("keys", ""));
	}

	@Test
	public void resultListToastsNotFoundAndNetworkError() throws Exception {
		search("无此景区");
		waitFor(() -> "搜不到与无此景区相关的项目".equals(ShadowToast.getTextOfLatestToast()));
		// Once the server is stopped, the next search ends in the network-error toast.
		WebServer.stop();
		search("云台山");
		waitFor(() -> "网络可能有问题！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
