/*
 * Runs the search screen: typing in the box rebuilds a suggestion list from the hot names array,
 * the city list and the category words in otherkeys, and picking a type 0 suggestion or pressing
 * the search button starts a search. The first search swaps the history fragment for a results
 * fragment, and later searches only pass the new key and city id to that same fragment. Each
 * searched keyword is appended to a comma-joined string kept in the "share" preferences under
 * "keys", which also feeds the history fragment; clearhistory empties it.
 */
package com.example.lctx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lctx.fragments.SearchFragment;
import com.example.lctx.fragments.Search_ViewList_Fragment;
import com.example.lctx.util.SearchItem;
import com.example.lctx.widget.CityEntity;
import com.example.lctx.widget.SearchPopAdapter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends FragmentActivity{
	FragmentManager fm;
	EditText searchvalue;
	SearchPopAdapter popAdapter;
	View listviewContainer;
	ListView listview;
	/**
	 * Taken from the application object, or parsed from the ICITY.json asset when the application
	 * holds none; it stays null if that parse throws.
	 */
	List<CityEntity> cities;
	String curcityid;
    String curcityname;
	/**
	 * Category words that changekey matches in both directions against the typed text.
	 */
	ArrayList<String> otherkeys=new ArrayList<String>();
	/**
	 * The same list object is handed to popAdapter, so it is only ever cleared and refilled in
	 * place, never reassigned.
	 */
	ArrayList<SearchItem> curSearchlist=new ArrayList<SearchItem>();
	String hotstr[]=new String[]{"青天河","峰林峡","老界岭","木札岭","芒砀山","五龙潭","养子沟","康百万庄园","双龙湾","二郎山","函谷关","白马潭漂流","黄楝树原始森林漂流"}; 
    /**
     * Comma-joined search history, loaded in onCreate and extended by searchview(String, String).
     */
    String keys=null;
	View.OnClickListener clickListener=new View.OnClickListener() {//搜索按钮点击事件
		
		@Override
		public void onClick(View v) {
			eventclick(v);
		}
	};	
	View.OnClickListener closeListener=new View.OnClickListener() {//关闭提示框事件
		
		@Override
		public void onClick(View v) {
			listviewContainer.setVisibility(View.GONE);
		}
	};
	AdapterView.OnItemClickListener itemListener=new AdapterView.OnItemClickListener() {//列表点击事件

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			analyzeSearchValue(position);
		}
		
	};//选择具体某一项搜索类型的时候

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		searchvalue=(EditText)findViewById(R.id.search_content);
		listviewContainer=findViewById(R.id.searchvalue_listview_container);
		curcityid=getIntent().getStringExtra("cityid");
        curcityname=getIntent().getStringExtra("cityname");
        cities=((MyApplication)getApplication()).cities;
        
        if(cities==null){
    		try {
    			ObjectMapper mapper = new ObjectMapper();
    	           
    			 cities=mapper.readValue(getAssets().open("ICITY.json"), mapper.getTypeFactory().constructCollectionType(ArrayList.class, CityEntity.class));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}
		findViewById(R.id.search_start).setOnClickListener(clickListener);
		keys=getSharedPreferences("share", MODE_PRIVATE).getString("keys", "");
		searchvalue.addTextChangedListener(new TextWatcher() {//根据输入内容改变下拉框内容
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty or whitespace-only text does nothing, so the list keeps its last
				// suggestions.
				if(s!=null&&!s.toString().trim().equals("")){
					changekey(s.toString().trim());
					// The dropdown is shown only when changekey left at least one suggestion.
					if(curSearchlist.size()>0&&listviewContainer.getVisibility()==View.GONE)
					listviewContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		popAdapter=new SearchPopAdapter(curSearchlist);
		
		otherkeys.add("网点");
		otherkeys.add("门票");
		otherkeys.add("酒店");
		otherkeys.add("商家");
		otherkeys.add("旅馆");
		otherkeys.add("活动");
		otherkeys.add("自驾");
		listview=(ListView)findViewById(R.id.searchvalue_listview);
		listview.setAdapter(popAdapter);
		listview.setOnItemClickListener(itemListener);
		Button listbottom=new Button(this);
		listbottom.setTextColor(SearchActivity.this.getResources().getColor(R.color.button_text_color1));
		listbottom.setText("关闭下拉框");
		listbottom.setOnClickListener(closeListener);
		listviewContainer.setOnClickListener(closeListener);
		// The footer row closes the dropdown through closeListener, just like a tap on the
		// container.
		listview.addFooterView(listbottom);
		// The history fragment gets the hot names and the stored history string.
		recordFragment=new SearchFragment(this,hotstr,keys);
		fm=this.getSupportFragmentManager();
		FragmentTransaction ft =fm.beginTransaction();
		ft.replace(R.id.replace_fragment, recordFragment);
		ft.commit();
    
		
	}
	/**
	 * The search button is blocked while the dropdown is open with entries, so the user must pick
	 * one; any other view is read as a TextView and its text is searched.
	 */
	public void eventclick(View v){//根据用户输入内容判断
		if(v.getId()==R.id.search_start){
			if(listviewContainer.getVisibility()==View.VISIBLE&&curSearchlist.size()>0){
				Toast.makeText(SearchActivity.this, "请选择其中一项",Toast.LENGTH_SHORT).show();
			}else{
				searchview(searchvalue);
			}
		}else{
		   searchview((TextView)v);
		}
		
	}
	/**
	 * position indexes curSearchlist, so it must match the list the adapter showed; only type 0
	 * entries lead to a search.
	 */
	protected void analyzeSearchValue(int position) {
		SearchItem item=curSearchlist.get(position);
		switch (item.getType()) {
		case 0://景区
			listviewContainer.setVisibility(View.GONE);
			// An entry whose text contains 市 or 自治 is searched with an empty keyword and only its
			// city id.
			if(item.getKeyvalue().contains("市")||item.getKeyvalue().contains("自治"))
			searchview("",item.getCityid());
			else
			searchview(item.getKeyvalue(),item.getCityid());	
			// The keyboard is hidden only when the window already has a decor view.
			View view=getWindow().peekDecorView();//关闭软键盘
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			break;

		default:
			Toast.makeText(this, "不好意思，只支持景区搜索", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

	/**
	 * Builds the new suggestions in a temp list in this order: matching hot names for the current
	 * city, four entries (types 0, 4, 1, 5) for each matching city with that city's own id, then
	 * matching category words for the current city.
	 */
	public void changekey(String key){
		ArrayList<SearchItem> temp=new ArrayList<SearchItem>();
		
		for(String item:hotstr){
			if(item.contains(key)){
				SearchItem i=new SearchItem();
				i.setKeyvalue(item);
				i.setCityid(curcityid);
				i.setType(0);
				i.setTypename("的景区");
				temp.add(i);
			}	
		}
		for (CityEntity item : cities) {
			if(item.getName().contains(key)){
				SearchItem i=new SearchItem();
				i.setKeyvalue(item.getName());
				i.setCityid(item.getId());
				i.setType(0);
				i.setTypename("的景区");
				temp.add(i);
                SearchItem i1=new SearchItem();
                i1.setKeyvalue(item.getName());
                i1.setCityid(item.getId());
                i1.setType(4);
                i1.setTypename("的合作商家");
                temp.add(i1);
                SearchItem i2=new SearchItem();
                i2.setKeyvalue(item.getName());
                i2.setCityid(item.getId());
                i2.setType(1);
                i2.setTypename("的网点");
                temp.add(i2);
                SearchItem i3=new SearchItem();
                i3.setKeyvalue(item.getName());
                i3.setCityid(item.getId());
                i3.setType(5);
                i3.setTypename("的活动");
                temp.add(i3);
			}
		}
		for(String item:otherkeys){
			// The match runs both ways, so typing "酒店住宿" still matches the word "酒店" and adds a
			// type 3 entry.
			if(item.contains(key)||key.contains(item)){
				SearchItem i=new SearchItem();
				i.setKeyvalue(item);
				i.setCityid(curcityid);
				// 酒店 and 旅馆 both map to type 3, 商家 to 4, 网点 to 1, 门票 to 2, 活动 to 5, and any other
				// word, here 自驾, to 6.
				if(item.equals("酒店")){
					i.setType(3);
				}else if(item.equals("商家")){
					i.setType(4);
				}else if(item.equals("旅馆")){
					i.setType(3);
				}else if(item.equals("网点")){
					i.setType(1);
				}else if(item.equals("门票")){
					i.setType(2);
				}else if(item.equals("活动")){
					i.setType(5);
				}else{
					i.setType(6);
				}			
				i.setTypename("在当前城市("+curcityname+")范围内");
				temp.add(i);
			}	
		}
		// When nothing matches, the old suggestions stay on screen rather than being cleared.
		if(temp.size()>0){
			curSearchlist.clear();
			curSearchlist.addAll(temp);
			popAdapter.notifyDataSetChanged();
		}
	}
    public void clickfinish(View view){
    	finish();
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
    Search_ViewList_Fragment viewFragment;
    SearchFragment recordFragment;
    /**
     * s is appended only when keys does not already contain it anywhere as a substring; an empty s
     * is always contained, so it is never stored.
     */
    private void searchview( String s,String cityid){
    	if(!keys.contains(s)){
        	if(!keys.equals(""))
    			keys=keys+","+s;
    		else
    			keys=s;
    	SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();	
		editor.putString("keys", keys);
		editor.commit();	
	    }
	
		// The first call replaces the history fragment with the results fragment, and later calls
		// reuse it through setKey.
		if(viewFragment==null){
			FragmentTransaction ft =fm.beginTransaction();
		    viewFragment=new Search_ViewList_Fragment(SearchActivity.this, s,0,cityid);
		    ft.replace(R.id.replace_fragment, viewFragment);
			ft.commit();
		}else{
			viewFragment.setKey(s,cityid);
		}		
    }
    private void searchview( String s){
    	searchview(s, this.curcityid);
    }
    /**
     * The text is trimmed before use, and blank input shows a toast instead of searching.
     */
    public void searchview(TextView v){
    	if(v.getText()!=null&&!v.getText().toString().trim().equals("")){
			String s=v.getText().toString().trim();
			searchview( s); 
		}else{
			Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		}	
	
    }
    /**
     * Clears the stored preference and the in-memory copy, so the next searchview starts a fresh
     * history, and it also removes the history fragment's views.
     */
    public void clearhistory(View v){//清除历史路径

    	SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();			
		editor.putString("keys", "");
		editor.commit();
		keys="";
		recordFragment.removeAllViews();
    }
}
