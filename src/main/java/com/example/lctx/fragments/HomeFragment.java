/*
 * Builds the home screen: a banner pager with page dots, two news lists, a city label and a search
 * box, all loaded through one Volley queue. initView sends the banner, news and notice requests
 * once, when the view is first inflated, and their callbacks fill the views. A Timer thread posts
 * a message every 10 seconds to a Handler that moves the pager. Touching the pager pauses this
 * through shared volatile flags. Clicks on nav items and news rows become UrlEvent objects on the
 * default EventBus, and incoming AlertCity events update the current city.
 */
package com.example.lctx.fragments;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.example.lctx.ChooseCityActivity;
import com.example.lctx.MainActivity;
import com.example.lctx.MyApplication;
import com.example.lctx.R;
import com.example.lctx.SearchActivity;
import com.example.lctx.util.AlertCity;
import com.example.lctx.util.NewsEntity;
import com.example.lctx.util.UrlEvent;
import com.example.lctx.widget.HomePagerAdapter;
import com.example.lctx.widget.KeFuDialog;
import com.example.lctx.widget.PoiEntity;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment {
	/**
	 * Kept across view re-creation so onCreateView can hand back the same tree instead of
	 * inflating it again.
	 */
	View rootView;
	SwipeRefreshLayout swipeRefreshLayout;
	EditText poiView;
	/**
	 * Banner items from the server or the cache; starts empty and is replaced as a whole by
	 * getBannerJSON, never appended to.
	 */
	JSONArray arrayImgs = new JSONArray();
	TextView city;
	ImageView tel;
	ViewPager viewPager;
	View viewPagerContainer;
	LinearLayout travelContainer, noticeContainer;
	/**
	 * City used for the search intent; read from MyApplication.curInfo in onCreate and re-read on
	 * each AlertCity event.
	 */
	PoiEntity curcity;
	Timer timer;
	TextView companydesc;
	Application app;
	View title;
	OnClickListener travelListener;

	/**
	 * One request queue for the banner, news and notice calls; started in onResume and stopped in
	 * onPause.
	 */
	RequestQueue queque;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = getActivity().getApplication();
		curcity = ((MyApplication) getActivity().getApplication()).curInfo;
		queque = Volley.newRequestQueue(getActivity());
		// Registered for the whole fragment lifetime, matched by the unregister in onDestroy, so
		// AlertCity events still arrive while the view is detached.
		EventBus.getDefault().register(this);
		// Shared by every news and notice row: the row's tag, a path built in filltravel or
		// fillnotice, is posted as a UrlEvent.
		travelListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = (String) v.getTag();
				UrlEvent event = new UrlEvent(url, "");
				publicEvent(event);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// A view may have only one parent, so a reused rootView is detached from its old container
		// before being returned; its listeners and loaded data stay, and initView does not run
		// again.
		if (this.rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.main_home, null);
			OnClickListener comListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// main_city opens the city chooser and main_tel opens the customer dialog;
					// every other wired view is treated as a link whose String tag is posted as a
					// UrlEvent.
					switch (v.getId()) {
						case R.id.main_city:
							Intent intent = new Intent(getActivity(),
									ChooseCityActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							return;
						default:
							if (v.getId() == R.id.main_tel) {
								KeFuDialog dialog = new KeFuDialog(getActivity());
								dialog.show();
							} else {
								String url = (String) v.getTag();
								UrlEvent event = new UrlEvent(url, "");
								publicEvent(event);
							}
					}
				}
			};
			rootView.findViewById(R.id.home_nav1).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav2).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav3).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav4).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav5).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav6).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav7).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_nav8).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_activity_img1).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.home_activity_img2).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.activities_more).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.travelnews_more).setOnClickListener(
					comListener);
			rootView.findViewById(R.id.notice_more).setOnClickListener(
					comListener);
			city = (TextView) rootView.findViewById(R.id.main_city);
			tel = (ImageView) rootView.findViewById(R.id.main_tel);
			city.setOnClickListener(comListener);
			tel.setOnClickListener(comListener);
			poiView = (EditText) rootView.findViewById(R.id.main_poi);
			title = rootView.findViewById(R.id.main_title);
			viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);
			viewPagerContainer = rootView
					.findViewById(R.id.home_viewpager_container);
			travelContainer = (LinearLayout) rootView
					.findViewById(R.id.home_trallistContainer);
			noticeContainer = (LinearLayout) rootView
					.findViewById(R.id.home_noticeContainer);
			companydesc = (TextView) rootView.findViewById(R.id.home_companydesc);
			swipeRefreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(R.id.home_swipeRefreshLayout);
			swipeRefreshLayout.setColorSchemeResources(
					android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			// The refresh gesture only dismisses its spinner at once; nothing is reloaded.
			swipeRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							swipeRefreshLayout.setRefreshing(false);
						}
					});
			initView();
		}
		return rootView;
	}

	public void initView() {
		poiView.setOnFocusChangeListener(new OnFocusChangeListener() {
			// One Intent is reused for every focus event; setClass and putExtra overwrite the
			// earlier values.
			Intent intent = new Intent();

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens SearchActivity. Focus first moves to the title so the box
				// does not keep it, and the next tap fires this again. curcity must be non-null
				// here.
				if (hasFocus) {
					title.requestFocus();
					intent.setClass(getActivity(), SearchActivity.class);
					intent.putExtra("cityid", curcity.getId());
					intent.putExtra("cityname", curcity.getName());
					startActivity(intent);
				}

			}
		});
		getBannerJSON();
		ViewGroup.LayoutParams params = viewPagerContainer.getLayoutParams();
		// Banner height follows screen width at a fixed ratio: a 1080 px wide screen gives
		// (int)(0.3886 × 1080) = 419 px.
		params.height = (int) (0.3886F * getResources().getDisplayMetrics().widthPixels);
		params.width = getResources().getDisplayMetrics().widthPixels;
		viewPagerContainer.setLayoutParams(params);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch down drops any pending slide message, makes the timer skip ticks and
				// disables pull-to-refresh so a sideways drag is not taken as a refresh. Up or
				// cancel undoes this and restarts the flip count from the page now shown.
				// Returning false leaves the ViewPager to handle the gesture itself.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.removeMessages(1);
						viewPagerTouch = true;
						swipeRefreshLayout.setEnabled(false);
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					default:
						swipeRefreshLayout.setEnabled(true);
						nextpagerindex = pagerindex;
						viewPagerTouch = false;
						break;
				}
				return false;
			}
		});
		filltravel();
		fillnotice();
		companydesc.setText(Html.fromHtml(getResources().getString(R.string.companydesc)));
		MyApplication myapplication = (MyApplication) getActivity().getApplication();
		// The label is set only when a current city exists; later changes arrive through
		// onEventMainThread.
		if (myapplication.curInfo != null) {
			city.setText(myapplication.curInfo.getName());
		}
	}

	/**
	 * Posts on the default bus; whichever subscriber handles UrlEvent decides how the link opens.
	 */
	public void publicEvent(UrlEvent event) {
		EventBus.getDefault().post(event);
	}

	@Override
	public void onResume() {
		queque.start();
		super.onResume();
		// The timer is created once for the fragment's life, so setShared and the schedule run
		// only on the first resume; the first slide comes 10 seconds later, then one every 10
		// seconds.
		if (timer == null) {
			MyApplication myapplication = (MyApplication) getActivity().getApplication();
			myapplication.setShared(null, 2, (MainActivity) getActivity());
			timer = new Timer();
			timer.purge();
			timer.schedule(task, 10000, 10000);// 每10秒切换一次图片
		}
	}

	@Override
	public void onPause() {
		// purge only removes cancelled tasks, so the slide task keeps running; only the request
		// queue halts until onResume starts it again.
		timer.purge();
		queque.stop();
		super.onPause();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(AlertCity event) {

		// Re-reading curInfo makes the next search intent carry the newly chosen city.
		city.setText(event.cityname);
		curcity = ((MyApplication) getActivity().getApplication()).curInfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// onResume creates the timer; it runs on while paused and stops here.
		if (timer != null)
			timer.cancel();

	}

	/**
	 * 获得viewpager加载数据
	 */
	public void getBannerJSON() {
		String url = getResources().getString(R.string.baseurl)
				+ "api/ibanner/%e9%a6%96%e9%a1%b5";
		JsonArrayRequest arrayRequest = new JsonArrayRequest(url,
				new Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// A response equal as text to the cached historyimgs string is shown with
						// online false. Any difference, such as a first response against the "[]"
						// default, passes true so the data is treated as new.
						arrayImgs = response;
						SharedPreferences share = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
						if (share.getString("historyimgs", "[]").equals(arrayImgs.toString())) {
							fillBanner(false);
							Log.v("step", "banner图没有变化");
						} else {
							fillBanner(true);
						}

					}
				}, new ErrorListener() {
			//网络异常取缓存
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the cached list is shown instead; a cache that fails to parse
				// leaves an empty array and no banner is built.
				SharedPreferences share = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
				try {
					arrayImgs = new JSONArray(share.getString("historyimgs", "[]"));
					fillBanner(false);
				} catch (JSONException e) {
					arrayImgs = new JSONArray();
					e.printStackTrace();
				}
			}
		});
		queque.add(arrayRequest);
	}

	/**
	 * One dot per banner item, indexed like the pager pages.
	 */
	ImageView[] imageViews;
	/**
	 * Index of the page now shown; set by onPageSelected and read by the slide handler and the
	 * touch listener.
	 */
	int pagerindex = 0;

	public void fillBanner(boolean online) {//online -- banner data is new

		HomePagerAdapter adapter = new HomePagerAdapter(getActivity(),arrayImgs, queque,online);
		viewPager.setAdapter(adapter);
		// The dot array is sized to the banner list, and the dot at pagerindex starts lit.
		imageViews = new ImageView[arrayImgs.length()];
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not dp, so dot spacing varies with screen density.
		param1.setMargins(40, 0, 40, 0);
		LinearLayout dotContainer = (LinearLayout) rootView.findViewById(R.id.dot_container);
		for (int i = 0; i < arrayImgs.length(); i++) {
			ImageView imgView = new ImageView(getActivity());
			imgView.setImageResource(R.drawable.dot_item_off);
			imageViews[i] = imgView;
			if (i == pagerindex) {
				imgView.setImageResource(R.drawable.dot_item_on);

			}
			dotContainer.addView(imgView, param1);
		}
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The previous page's dot is turned off before the new one is lit, so one dot
				// stays on.
				imageViews[pagerindex]
						.setImageResource(R.drawable.dot_item_off);
				imageViews[position].setImageResource(R.drawable.dot_item_on);
				pagerindex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Written by both the Timer thread and the main thread, hence volatile. nextpagerindex counts
	 * timer ticks, and viewPagerTouch pauses sliding during a touch.
	 */
	protected volatile int nextpagerindex;
	protected volatile boolean viewPagerTouch;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		boolean add = false;

		@Override
		public void handleMessage( Message msg) {
			switch (msg.what) {
				case 1:
					if (!viewPagerTouch) {
						// Direction flips whenever the tick count leaves remainder 1 modulo 4.
						// From nextpagerindex 0, tick 1 turns forward and ticks 1–4 advance; tick
						// 5 turns back and ticks 5–8 go back; tick 9 turns forward again.
						if (nextpagerindex % 4 == 1) {
							add = add ? false : true;
						}
						if (add) {
							viewPager.setCurrentItem(pagerindex + 1);
						} else {
							viewPager.setCurrentItem(pagerindex - 1);
						}

					}
					break;

				default:
					break;
			}
		};
	};
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			// Ticks during a touch are skipped entirely, neither counted nor posted.
			if (!viewPagerTouch) {
				Message message = handler.obtainMessage();
				message.what = 1;
				nextpagerindex++;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * 填充旅游新闻
	 */
	public void filltravel() {
		// The request body selects the first 8 items (Start 0, Count 8) of the given news Type.
		JSONObject param = new JSONObject();
		try {
			param.put("Type", "景区新闻");
			param.put("Start", 0);
			param.put("Count", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyJsonRequest travel = new MyJsonRequest(
				Method.POST,
				getResources().getString(R.string.baseurl) + "api/INews",
				param.toString(),
				new Response.Listener<ArrayList<NewsEntity>>() {
					LayoutInflater inflater = LayoutInflater
							.from(getActivity());

					@Override
					public void onResponse(ArrayList<NewsEntity> response) {
						// Each row's tag is this prefix plus the item id, the path travelListener
						// posts when the row is tapped.
						String prefix = "ViewNews/getnews/";
						for (int i = 0; i < response.size(); i++) {
							NewsEntity entity = response.get(i);
							View v = inflater.inflate(
									R.layout.home_travelnews_item, null);
							((TextView) v
									.findViewById(R.id.travelnews_item_name))
									.setText(entity.getTitle());
							((TextView) v
									.findViewById(R.id.travelnews_item_hot))
									.setText(entity.getHot());
							// A missing or empty hot label is made INVISIBLE, not GONE, so it
							// still takes up its space in the row.
							if (entity.getHot() == null
									|| entity.getHot().equals("")) {
								v.findViewById(R.id.travelnews_item_hot)
										.setVisibility(View.INVISIBLE);
							}
							v.setTag(prefix + entity.getId());
							v.setOnClickListener(travelListener);
							travelContainer.addView(v);
						}
					}
				}, new Response.ErrorListener() {

					// A failed request is ignored and the container keeps whatever rows it already
					// has.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queque.add(travel);
	}

	/**
	 * 填充通知公告
	 */
	public void fillnotice() {
		// Same request as filltravel, but for up to 10 items of another Type; rows use a different
		// tag prefix and go into noticeContainer.
		JSONObject param = new JSONObject();
		try {
			param.put("Type", "通知公告");
			param.put("Start", 0);
			param.put("Count", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyJsonRequest travel = new MyJsonRequest(
				Method.POST,
				getResources().getString(R.string.baseurl) + "api/INews",
				param.toString(),
				new Response.Listener<ArrayList<NewsEntity>>() {
					LayoutInflater inflater = LayoutInflater
							.from(getActivity());

					@Override
					public void onResponse(ArrayList<NewsEntity> response) {
						String prefix = "news/notice/";
						for (int i = 0; i < response.size(); i++) {
							NewsEntity entity = response.get(i);
							View v = inflater.inflate(
									R.layout.home_travelnews_item, null);
							((TextView) v
									.findViewById(R.id.travelnews_item_name))
									.setText(entity.getTitle());
							((TextView) v
									.findViewById(R.id.travelnews_item_hot))
									.setText(entity.getHot());
							if (entity.getHot() == null
									|| entity.getHot().equals("")) {
								v.findViewById(R.id.travelnews_item_hot)
										.setVisibility(View.INVISIBLE);
							}
							v.setTag(prefix + entity.getId());
							v.setOnClickListener(travelListener);
							noticeContainer.addView(v);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queque.add(travel);
	}

	/**
	 * Does no background work; its only effect is to stop the refresh spinner on the main thread
	 * after execution.
	 */
	class HomeAsync extends AsyncTask<String, String, String> {

		public HomeAsync() {
		}

		@Override
		protected String doInBackground(String... params) {

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			swipeRefreshLayout.setRefreshing(false);
		}

	}

	/**
	 * Volley request that sends a JSON string body and maps the response with Jackson to a list of
	 * NewsEntity.
	 */
	class MyJsonRequest extends JsonRequest<ArrayList<NewsEntity>> {

		public MyJsonRequest(int method, String url, String requestBody,
				Listener<ArrayList<NewsEntity>> listener,
				ErrorListener errorListener) {
			super(method, url, requestBody, listener, errorListener);
		}

		@Override
		protected Response<ArrayList<NewsEntity>> parseNetworkResponse(
				NetworkResponse response) {
			String jsonString;
			try {
				// The body is decoded with the charset named in the response headers, and the
				// response's cache headers are passed on to Volley.
				jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				ObjectMapper objectMapper = new ObjectMapper();
				// An explicit collection type is needed because ArrayList.class alone loses the
				// element type, and Jackson would then build maps instead of NewsEntity objects.
				ArrayList<NewsEntity> list = objectMapper.readValue(
								jsonString,
								objectMapper
										.getTypeFactory()
										.constructCollectionType(
											ArrayList.class, NewsEntity.class));

				return Response.success(list,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
