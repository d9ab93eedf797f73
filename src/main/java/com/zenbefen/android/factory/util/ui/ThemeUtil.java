/*
 * Resolves theme images, strings and colors from files under StorageUtils.getPath(c) (in image/,
 * string/ and color/) first, and falls back to packaged assets or to resources found by name
 * through ReflectResourceUtil. String and color maps are cached per sign in static maps after
 * their first successful read. Every image helper first makes sure the name contains ".png".
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.ui.util.ReflectResourceUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ThemeUtil {

	public static final String IMAGE_PNG = ".png";
	public static final String IMAGE_JPG = ".jpg";

	public static final String IMAGE_DIR = "image/";
	public static final String STRING_DIR = "string/";
	public static final String COLOR_DIR = "color/";


	/**
	 * A name with no ".png" anywhere in it gets the suffix appended, so "logo" looks for
	 * image/logo.png on storage and otherwise passes "logo.png" to
	 * ReflectResourceUtil.getDrawableId.
	 */
	public static void setImageFromDrawable(Context c, ImageView imageview,
			String filename) {
		if (!filename.contains(IMAGE_PNG)) {
			filename += IMAGE_PNG;
		}

		Bitmap bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c)+IMAGE_DIR+filename);
		if (bm != null) {
			imageview.setImageBitmap(bm);
		} else {
			imageview.setImageResource(ReflectResourceUtil
					.getDrawableId(c, filename));
		}
	}

	public static void setViewBackgroundFromDrawable(Context c, View view,
			String filename) {
		if (!filename.contains(IMAGE_PNG)) {
			filename += IMAGE_PNG;
		}
		Bitmap bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c)+IMAGE_DIR+filename);
		if (bm != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bm));
		} else {
			view.setBackgroundResource(ReflectResourceUtil.getDrawableId(c,
					filename));
		}
	}

	public static void setImageFromAssets(Context c, ImageView imageview,
			String filename) {
		Bitmap bm = getBitmapFromAssets(c, filename);
		if (bm != null) {
			imageview.setImageBitmap(bm);
		}

	}

	public static void setViewBackgroundFromAssets(Context c, View view,
			String filename) {
		Bitmap bm = getBitmapFromAssets(c, filename);
		if (bm != null) {
			view.setBackgroundDrawable(new BitmapDrawable(bm));
		}
	}
	/**
	 * When neither storage nor assets yield a bitmap, returns the ImageLoaderUtil.loading_50
	 * resource instead of null.
	 */
	public static Drawable getDrawableFromAssets(Context c,String filename){
		Bitmap bm = getBitmapFromAssets(c, filename);
		if(bm!=null){
			return new BitmapDrawable(bm);
		}
		return c.getResources().getDrawable(ImageLoaderUtil.loading_50);				
	}

	/**
	 * The asset is opened under the suffixed name itself, not under image/. Any exception while
	 * opening or decoding is swallowed and null is returned, and the stream is closed in finally
	 * either way.
	 */
	public static Bitmap getBitmapFromAssets(Context c,String filename) {
		if (!filename.contains(IMAGE_PNG)) {
			filename += IMAGE_PNG;
		}
		Bitmap bm = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c)+IMAGE_DIR+filename);
		if(bm==null){
			InputStream is = null;
			try {
				is = c.getResources().getAssets().open(filename);
				bm = Util.getBitMapFromInputStream(is);
			} catch (Exception e) {
				// missing asset: fall through and return null
			}finally{
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bm;
	}
	
	/**
	 * Loads the bitmap the same way as getBitmapFromAssets. Returns a NinePatchDrawable with empty
	 * padding when the bitmap carries a valid nine-patch chunk, a plain BitmapDrawable otherwise,
	 * and null if no bitmap was found.
	 */
	public static Drawable getNinePatchBitmapFromAssets(Context c, String filename) {
		Drawable ninePatchDrawable = null;
		if (!filename.contains(".png")) {
			filename = filename + ".png";
		}
		Bitmap bitmap = FileHelper.readBitmapFromSDCard(StorageUtils.getPath(c)+IMAGE_DIR+filename);
		if (bitmap == null) {
			InputStream is = null;
			try {
				is = c.getResources().getAssets().open(filename);
				bitmap = Util.getBitMapFromInputStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				NinePatchDrawable patchy = new NinePatchDrawable(bitmap, chunk,new Rect(), null);
				if (patchy != null) {
					return patchy;
				}
			}
			ninePatchDrawable = new BitmapDrawable(bitmap);
		}
		return ninePatchDrawable;
	}
	
	/**
	 * Null entries are skipped by the single-bitmap overload, but the list itself must not be
	 * null.
	 */
	public static void recycleBitmap(ArrayList<Bitmap> bitmaps){
		for (Bitmap bm : bitmaps) {
			recycleBitmap(bm);
		}
	}
	public static void recycleBitmap(Bitmap bm){
		if(bm!=null){
			bm.recycle();
		}
	}
	
	/**
	 * Maps are cached by sign, and a sign is cached only when toMap returns non-null, so a missing
	 * file is read again on every call. This class only adds entries, so a cached map stays for
	 * the life of the process unless other code removes it.
	 */
	public static Map<String, Map<String, String>> stringMap = new HashMap<String, Map<String, String>>();
	public static String getString(Context c,String sign,String key){

		String value = "";
		Map<String, String> map = stringMap.get(sign);
		if(map==null){
			map = ConfigureUtils.toMap(FileHelper.readFromSDCard(StorageUtils.getPath(c)+STRING_DIR+"module_"+sign+".json"));
			if(map!=null){
				stringMap.put(sign, map);
			}
		}
		// An empty result falls back to the app string resource that ReflectResourceUtil finds for
		// the same key.
		value = ConfigureUtils.getMultiValue(map, key, "");
		if (TextUtils.isEmpty(value)) {
			value = c.getString(ReflectResourceUtil.getStringId(c, key));
		}
		return value;
	}

	public static Map<String, Map<String, String>> colorMap = new HashMap<String, Map<String,String>>();
	public static int getColor(Context c,String sign,String key){
		String colorstr = "";
		int color = 0x000000;
		Map<String, String> map = colorMap.get(sign);
		if(map==null){
			map = ConfigureUtils.toMap(FileHelper.readFromSDCard(StorageUtils.getPath(c)+COLOR_DIR+"module_"+sign+".json"));
			if(map!=null){
				colorMap.put(sign, map);
			}
		}
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name and throws
		// IllegalArgumentException for anything else; "#FF0000" yields 0xFFFF0000. An empty value
		// takes the resource color for key, so the 0x000000 starting value is always replaced.
		colorstr = ConfigureUtils.getMultiValue(map, key, "");
		if(!TextUtils.isEmpty(colorstr)){
			color = Color.parseColor(colorstr);
		}else{
			color =  c.getResources().getColor(ReflectResourceUtil.getColorId(c, key));
		}

		return color;
	}

}
