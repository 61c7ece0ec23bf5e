/*
 * Banner bitmaps are kept in a static SparseArray keyed by position and filled by addBitmap.
 * startSave writes each one as a PNG under dir, and only if every write succeeds does it commit
 * the banner JSON to the "share" preferences as historyimgs. getBitmap reads a cached file back
 * and returns null when the file is absent.
 */
package com.example.lctx.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Banner image cache: downloaded banners are kept by position, written to the cache folder as
 * "banner"+position+extension, and the banner list they belong to is stored as "historyimgs".
 */
public class ComTools {
	static SparseArray<Bitmap> banners = new SparseArray<Bitmap>();

	//读取缓存图片，没有时返回null
	public static Bitmap getBitmap(String name, Activity act, String dir) {
		// dir is joined by plain concatenation, so it must end with a path separator.
		File file = new File(dir + name);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static void addBitmap(Bitmap bitmap, int position, Activity act) {
		banners.put(position, bitmap);
	}

	//保存全部广告图片及广告列表
	public static void startSave(JSONArray imgs, String dir, Activity act) {
		try {
			for (int i = 0; i < imgs.length(); i++) {
				String image = imgs.getJSONObject(i).getString("image");
				// For entry 2 whose image is "x/y.jpg", the file is dir+"banner2.jpg", holding PNG
				// data.
				FileOutputStream out = new FileOutputStream(dir + "banner" + i + image.substring(image.lastIndexOf(".")));
				// Requires addBitmap to have stored position i already; otherwise get returns null
				// here.
				banners.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// An error ends the method before historyimgs is written, so the list is committed
			// only after every file is.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		act.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putString("historyimgs", imgs.toString()).commit();
	}
}
