/*
 * Shows a paged list of search results fetched from a server for a search key and a city id.
 * onCreateView binds a MyListView to a NearViewsAdapter built over initData. onResume and setKey
 * empty initData and start a ViewAsync, and the list's loadMore callback starts another one
 * without clearing. Each ViewAsync posts the form to baseurl plus "api/iview" with Start set to
 * the current size of initData, parses the JSON reply and appends it on the UI thread.
 * onCreateView must run before onResume or setKey, because both use progressBar and adapter.
 */
package com.example.lctx.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.view.MyListView;
import com.example.lctx.widget.NearViewEnitity;
import com.example.lctx.widget.NearViewsAdapter;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Search_ViewList_Fragment extends Fragment implements MyListView.LoadMoreListener{
	/**
	 * Search text sent as the "Search" field; stays empty when the no-argument constructor is
	 * used.
	 */
	private String key="";
	MyListView listView;
	NearViewsAdapter adapter;
	Activity activity;
	ProgressBar progressBar;
	private List<NameValuePair> myParams ;
	private String url ;
	/**
	 * Sent as the "City" field; may be null.
	 */
	String curcityid=null;
	/**
	 * Key of the last search that returned at least one item; setKey compares against it to skip
	 * repeated searches.
	 */
	public String curkey;
	/**
	 * Backing list shared with the adapter; its size is the paging offset for the next request.
	 */
	List<NearViewEnitity> initData=new ArrayList<NearViewEnitity>();
	public Search_ViewList_Fragment(Activity act,String key,int type,String cityid){
		this.curcityid=cityid;
		this.activity=act;
		this.key=key;
		parse(key, type);
	}
	public Search_ViewList_Fragment(){}
	/**
	 * Has an empty body, so the constructor's type argument has no effect here.
	 */
	public void parse(String key,int t){}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.com_listview_layout, null);
		listView=(MyListView)contentView.findViewById(R.id.com_listview);
		// The no-argument constructor leaves activity null; the toasts and item clicks need the
		// attached one.
		if(activity==null)
			activity=getActivity();
		adapter=new NearViewsAdapter(initData, activity);
		progressBar=(ProgressBar)contentView.findViewById(R.id.com_listview_progressbar);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(activity, WebScanActivity.class);
				// Reads the tapped item from initData, the same list the adapter was built on.
				NearViewEnitity enitity=initData.get(position);
				// WebScanActivity gets a relative page path built from the item's id, and the item
				// name as its title.
				intent.putExtra("url", "view/getview/"+enitity.getId());
				intent.putExtra("title", enitity.getName());
				startActivity(intent);
			}
		});
		// The list calls loadMore to fetch the next page.
		listView.setLoadMoreListener(this);
		return contentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// Results from the task are appended to initData, which is emptied here, before the task
		// reads its size as the paging offset.
		initData.clear();
		adapter.notifyDataSetChanged();
		new ViewAsync(url, myParams).execute("");
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key,String cityid) {
		// Searches only when the key differs from curkey or the city differs from curcityid, with
		// nulls counting as different; for example, key "A" with curkey "A" and the same city does
		// nothing. Because curkey is only set when results arrive, repeating a key that found
		// nothing searches again.
		if(curkey==null||!curkey.equals(key)||curcityid==null||!curcityid.equals(cityid)){
			curcityid=cityid;
			this.key = key;
			// Same reset as onResume, so the new search starts with Start at 0.
			progressBar.setVisibility(View.VISIBLE);
			initData.clear();
			adapter.notifyDataSetChanged();
			new ViewAsync(url, myParams).execute("");
		}
	}
	/**
	 * Fetches one page per instance, since an AsyncTask can only be executed once.
	 */
	class ViewAsync extends AsyncTask<String, String, List<NearViewEnitity>>{
		List<NameValuePair> taregtParams ;
		String targeturl;
		public ViewAsync(String url,List<NameValuePair> par){
			this.targeturl=url;
			Search_ViewList_Fragment.this.myParams=par;
		}
		@Override
		protected List<NearViewEnitity> doInBackground(String... params) {
			// Stays null if the request throws, which onPostExecute reports as a network problem.
			List<NearViewEnitity> enities=null;
			try {
				enities = refreshData();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return enities;
		}
		@Override
		protected void onPostExecute(List<NearViewEnitity> result) {
			// Hides the progress bar whatever the outcome.
			if(progressBar.getVisibility()!=View.GONE)
				progressBar.setVisibility(View.GONE);
			if(result==null){
				Toast.makeText(activity, "网络可能有问题！", Toast.LENGTH_SHORT).show();	
			}else{
				// An empty page shows a not-found toast and leaves initData and curkey unchanged,
				// but still sends message 1 to the list's handler like the other branches.
				if(result.size()==0){
					Toast.makeText(activity, "搜不到与"+key+"相关的项目", Toast.LENGTH_SHORT).show();
					super.onPostExecute(result);
					listView.getfreshHanlder().sendEmptyMessage(1);
					return ;
				}
				curkey=key;
				// Appends rather than replaces, so pages accumulate: after two pages of 6,
				// initData.size() is 12 and the next Start is 12.
				initData.addAll(result);
				adapter.notifyDataSetChanged();
			}
			listView.getfreshHanlder().sendEmptyMessage(1);
			super.onPostExecute(result);
		}
		/**
		 * Runs on the background thread; network exceptions go up to doInBackground.
		 */
		public List<NearViewEnitity> refreshData() throws ClientProtocolException, IOException{
			final HttpPost httppost = new HttpPost(getResources().getString(R.string.baseurl)+"api/iview");
			DefaultHttpClient httpclient=new DefaultHttpClient();
			List<NearViewEnitity> t=null;
			List<NameValuePair> myList=new ArrayList<NameValuePair>();
			myList.add(new BasicNameValuePair("Type", "0"));
			myList.add(new BasicNameValuePair("Theme", "0"));
			myList.add(new BasicNameValuePair("Leaves", "0"));
			myList.add(new BasicNameValuePair("Province", "0"));
			myList.add(new BasicNameValuePair("City", curcityid));
			// Offset is the number of items already loaded, 0 right after a clear.
			myList.add(new BasicNameValuePair("Start", initData.size()+""));
			// Page size requested from the server.
			myList.add(new BasicNameValuePair("Count", "6"));
			myList.add(new BasicNameValuePair("Search", key));
			try {
			httppost.setEntity(new UrlEncodedFormEntity(myList, "UTF-8"));
			 HttpResponse response = httpclient.execute(httppost);
		      String restr=EntityUtils.toString(response.getEntity());
		      // An empty body or the literal text "null" counts as no results rather than as a
		      // failure.
		      if(restr.equals("")||restr==null||restr.equals("null"))
					return new ArrayList<NearViewEnitity>();
				ObjectMapper mapper=new ObjectMapper();
				// The server's names such as "Id" map onto id and name whatever their case.
				mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
				// Parses the reply as a JSON array into an ArrayList of NearViewEnitity.
				t=mapper.readValue(restr,mapper.getTypeFactory().constructCollectionType(ArrayList.class,NearViewEnitity.class));

			} catch (UnsupportedEncodingException e1) {
				// Leaves t null, which onPostExecute reports as a network problem.
				e1.printStackTrace();
			}
			return t;
		}
	}
	/**
	 * Fetches the next page and appends it, using the current item count as the offset.
	 */
	public void loadMore() {
		new ViewAsync(url, myParams).execute("");
	}
}
