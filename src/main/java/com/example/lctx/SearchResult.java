/*
 * Shows search results in a Search_ViewList_Fragment built from the type, keyvalue and cityid
 * intent extras, with the keyword echoed in the edit box. Pressing search re-queries that fragment
 * with the edited text and an empty city id, and it first appends the keyword to the comma-joined
 * "keys" history in the "share" preferences.
 */
package com.example.lctx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lctx.fragments.Search_ViewList_Fragment;

public class SearchResult extends FragmentActivity{
	Search_ViewList_Fragment viewFragment;
	
	EditText searchvalue;

	FragmentManager fragmentManager=null;
 
	String keyvalue;
	String curcityid;
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		fragmentManager=getSupportFragmentManager();
		searchvalue=(EditText)findViewById(R.id.search_result_content);
		findViewById(R.id.search_resualt_start).setOnClickListener(new View.OnClickListener() {//开始搜索按钮
			@Override
			public void onClick(View v) {
				search(v);
			}
		});
		type=getIntent().getIntExtra("type", 0);
		keyvalue=getIntent().getStringExtra("keyvalue");
		curcityid=getIntent().getStringExtra("cityid");
		searchvalue.setText(keyvalue);
		FragmentTransaction ft =fragmentManager.beginTransaction();
		viewFragment=new Search_ViewList_Fragment(SearchResult.this, keyvalue,type,curcityid);
		ft.replace(R.id.search_result_fragmentplace, viewFragment);
		ft.commit();
    
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor after the echoed keyword; this relies on the "keyvalue" extra being
		// present.
		searchvalue.setSelection(keyvalue.length());
	}
    public void clickfinish(View v){//返回
    	finish();
    }
    public void search(View v){
    	Log.v("step", "执行搜索");	
    	if(searchvalue.getText()!=null&&!searchvalue.getText().toString().trim().equals("")){
    		String s=searchvalue.getText().toString().trim();
    	    // Commas are rejected because the history string uses them as separators.
    	    if(s.contains(",")){
    	    	Toast.makeText(this, "输入不能包含逗号", Toast.LENGTH_SHORT).show();
    	    }else{
    	    	String keys=getSharedPreferences("share", MODE_PRIVATE).getString("keys", "");
    	    	
        		// Wrapping both sides in commas matches whole entries only: with keys "a,bc" and s
        		// "b", ",a,bc," does not contain ",b," so keys becomes "a,bc,b".
        		if(!(","+keys+",").contains(","+s+",")){
                    	if(!keys.equals(""))
                			keys=keys+","+s;
                		else
                			keys=s;
                	SharedPreferences preferences = getSharedPreferences("share", MODE_PRIVATE);
            		SharedPreferences.Editor editor = preferences.edit();	
            		Log.v("step", "输出保存keys"+keys);	
            		editor.putString("keys", keys);
            		editor.commit();	
        	     }
        		if(viewFragment!=null){   				
    				// An empty city id is passed here, unlike the first query, which used the
    				// intent's cityid.
    				viewFragment.setKey(s,"");
    			}
    	    }		
    	}else{
    		Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
    	}
    	
     
    }

}
