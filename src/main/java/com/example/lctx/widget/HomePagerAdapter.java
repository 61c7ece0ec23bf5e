/*
 * Supplies the image pages of a banner ViewPager from a JSON array whose entries hold an "image"
 * path and a "url" link. Each page shows a bitmap already held in memory; failing that, one read
 * through ComTools from the cache directory when not online; failing that, one requested through
 * Volley from baseurl, sized to the screen. The cache directory is chosen once and kept in
 * SharedPreferences. Tapping a page opens WebScanActivity with that page's link.
 */
package com.example.lctx.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.lctx.R;
import com.example.lctx.WebScanActivity;
import com.example.lctx.util.ComTools;

import org.json.JSONArray;
import org.json.JSONException;

//主页Pager适配器
public class HomePagerAdapter extends PagerAdapter{
	Activity act;
	boolean online; //true为要从网络更新图片
	JSONArray arrayImgs=new JSONArray(); //广告图片信息
	String baseurl; //服务器基地址
	int imgWidth; //图片宽度
	int imgHeight; //图片高度
	RequestQueue queque; //网络连接
	Bitmap.Config config = Bitmap.Config.RGB_565; //图片格式
	Bitmap[] bitmaps=null; //图片
	String imgPath; //缓存图片路径
	String key; //图片名称
	
	//构造函数，Activity, 广告内容，网络连接,是否更新广告图片
	public HomePagerAdapter(Activity act,JSONArray imgs,RequestQueue queque, boolean online){
		this.act=act;
		this.online=online;
		baseurl=act.getResources().getString(R.string.baseurl); //设置基地址
		imgWidth=act.getResources().getDisplayMetrics().widthPixels; //图片宽度为屏幕宽度
		// Example: a 1080-pixel-wide screen gives (int)(1080*0.3886)=419 pixels of height.
		imgHeight=(int)(imgWidth*0.3886);//图片高度为图片宽度*0.3886
		this.queque=queque;
		arrayImgs=imgs;
		// Indexed by page position; a null slot means that page has no bitmap loaded yet.
		bitmaps=new Bitmap[imgs.length()];//图片数组大小与广告图片数目一样大小
		SharedPreferences share=act.getSharedPreferences("share", Context.MODE_PRIVATE);//从共享变量中读取广告图片缓存地址
		imgPath=share.getString("imgpath", "");
		// Only the first construction picks the directory; later ones reuse the stored path even
		// if external storage state has changed.
		if(imgPath.equals("")){//如果共享变量中不存在缓存地址
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				imgPath=act.getExternalCacheDir().getAbsolutePath()+"/";//如果有外接的sd卡获取缓存地址
			else 
				imgPath=act.getCacheDir().getAbsolutePath()+"/";//没有sd卡使用内存缓存地址
			SharedPreferences.Editor ed=share.edit();//将缓存路径存入共享变量中
			ed.putString("imgpath", imgPath);
			ed.commit();
		}
	}
	@Override
	public int getCount() {
		return arrayImgs.length(); //广告图片数目
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final ImageView view=new ImageView(container.getContext());
		
		try {
			// key is a field shared by every page and is overwritten on each call, so the listener
			// below copies its own value when it is created.
			key=arrayImgs.getJSONObject(position).getString("image");//获取图片标签
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		if(bitmaps[position]!=null)
			view.setImageBitmap(bitmaps[position]);//如果图片已经在内存中，直接从内存中加载图片
		else{//如果图片不在内存中，则从缓存文件或网络中读取
			String key1=key;
			// A leading slash is dropped before the path is appended to baseurl.
			if(key.indexOf("/")==0)
				key1=key.substring(1);
			// Example: position 2 with key "/img/a.jpg" gives "banner2.jpg".
			String savekey="banner"+position+key.substring(key.lastIndexOf("."));//缓存图片名称,保留原文件名后缀
			Bitmap bitmap=null;
			if(!online){//如果不从网络取图片优先从本地缓存中读取
				bitmap=ComTools.getBitmap(savekey.trim(), act, imgPath);
				bitmaps[position]=bitmap;
			}
			if(!online&&bitmap!=null)
				view.setImageBitmap(bitmap);//本地缓存有图片，直接加载本地缓存图片
			else{
				// Once any page misses the cache, online stays true, so later pages skip the cache
				// and go to the network.
				online=true;
				ImageRequest imgRequest=new ImageRequest(baseurl+key1,//从网络读取
																new Response.Listener<Bitmap>(){
					String v=HomePagerAdapter.this.key; //图片名称
																	
					public void onResponse(Bitmap response) {
						view.setImageBitmap(response);
						bitmaps[position]=response;
						ComTools.addBitmap(response, position, act);//将图片保存
						// Saving runs only when every slot is non-null, counting pages filled from
						// the cache as well.
						for(Bitmap b:bitmaps)
							if(b==null)
								return;
						ComTools.startSave(arrayImgs, imgPath, act);
					}}, imgWidth, imgHeight, config, new Response.ErrorListener(){
						// On failure the slot stays null, so the next instantiation of this page
						// sends a new request.
						public void onErrorResponse(VolleyError arg0) {
						}});
				queque.add(imgRequest);	
			}
		}
		try {
			// The click listener reads this tag; a missing "url" leaves the tag null.
			view.setTag(arrayImgs.getJSONObject(position).getString("url")); //图片链接
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setOnClickListener(listener);
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached; its bitmap stays in bitmaps for reuse.
		container.removeView((View) object);
	}
	
	View.OnClickListener listener=new View.OnClickListener(){//图片点击事件：开启新的Activity
		@Override
		public void onClick(View v) {
			String url=(String) v.getTag();
			if(url==null||url.equals(""))
				return;
			Intent inte=new Intent(act, WebScanActivity.class);
			inte.putExtra("url",url);
			act.startActivity(inte);
			
		}};

}
