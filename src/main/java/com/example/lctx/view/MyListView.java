package com.example.lctx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks its LoadMoreListener for more rows when the user scrolls to the last row.
 * Only one load runs at a time; message 1 to getfreshHanlder() ends it.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	public interface LoadMoreListener {
		void loadMore();
	}
	LoadMoreListener loadMoreListener;
	boolean loading = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				loading = false;
		}
	};

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public Handler getfreshHanlder() {
		return handler;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			loadMoreListener.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
