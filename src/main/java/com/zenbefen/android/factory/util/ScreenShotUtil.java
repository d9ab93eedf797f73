/*
 * Builds bitmaps from what is on screen and writes some of them to files. getScreenShot and
 * takeScreenShot read an activity's decor-view drawing cache and crop off the status bar, plus
 * header and footer heights given in dp. captureWebView, getBitmapByScrollView and
 * getBitmapByListView draw a view's content into a new bitmap; the last two also write it as a PNG
 * to a fixed path. makeJPG scales several bitmaps to the narrowest width and stacks them
 * vertically. Panel is a View whose onDraw stacks two decoded image files and saves a 400x400
 * thumbnail; it reads the maskBitmap field, which must be set before the panel draws.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 截屏
 */
public class ScreenShotUtil {

	/**
	 * Read by Panel.onDraw, whose first use of it is getByteCount, so it must be non-null before
	 * the panel is drawn.
	 */
	Bitmap maskBitmap;

	class Panel extends View{

		public Panel(Context context) {
			super(context);
		}
		
		@SuppressLint("NewApi")
        @Override
		public void onDraw(Canvas canvas) {
			// Blue shows wherever the stacked bitmap drawn at the end does not cover the canvas.
			canvas.drawColor(Color.BLUE);
			// Every slot starts as one opaque colour, so any slot that the getPixels calls below
			// do not overwrite keeps that colour.
			int[] pixels = new int[maskBitmap.getByteCount()*4];
			for(int i=0;i<pixels.length;i++){
				pixels[i] = 0xffd8a722;
			}
			maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth()*2, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			maskBitmap.getPixels(pixels, maskBitmap.getWidth()*maskBitmap.getWidth(), maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			maskBitmap.getPixels(pixels, maskBitmap.getWidth()*maskBitmap.getWidth()*2, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			Bitmap.createBitmap(pixels,0,maskBitmap.getWidth(), maskBitmap.getWidth(), maskBitmap.getHeight()*4, Bitmap.Config.ARGB_8888);
			
	
			
			// Both files must exist and decode, because their widths and heights are read straight
			// away.
			Bitmap p_1 = BitmapFactory.decodeFile("data/data/com.test/filse/you.jpg");
			Bitmap p_2 = BitmapFactory.decodeFile("data/data/com.test/filse/test.jpg");
			int s_w = Variable.WIDTH;
			int s_h = Variable.HEIGHT;
			Log.i("df", s_w + " " + s_h);
			// The extra 0.01 makes the scaled width slightly more than s_w. For example, s_w 1080
			// and an image 720 wide give 1.51, so the width is about 1087, and reading s_w columns
			// below stays inside the bitmap.
			float c_w_1 = (float) (((float) s_w / p_1.getWidth())+.01);
			float c_h_1 = ((float)s_h / p_1.getHeight());
			float c_w_2 = (float) (((float) s_w / p_2.getWidth()) + .01);
			float c_h_2 = ((float)s_h / p_2.getHeight());
			Log.i("dsf", c_w_1+" "+c_w_2+" "+p_2.getWidth());
			Matrix matrix1 = new Matrix();
			matrix1.postScale(c_w_1, c_h_1);
			Bitmap scaled1 = Bitmap.createBitmap(p_1, 0, 0, p_1.getWidth(),
					p_1.getHeight(), matrix1, true);
			Matrix matrix2 = new Matrix();
			matrix2.postScale(c_w_2, c_h_2);
			Bitmap scaled2 = Bitmap.createBitmap(p_2, 0, 0, p_2.getWidth(),
					p_2.getHeight(), matrix2, true);
			// Room for two screen-sized images, one above the other: s_w columns by 2*s_h rows.
			int pix[] = new int[s_w * s_h * 2];
			
			// 两张图纵向拼接到同一个像素数组
			scaled1.getPixels(pix, 0, s_w, 0, 0, s_w, scaled1.getHeight());
			// The second image starts at row scaled1.getHeight(), so it sits directly below the
			// first in the shared array.
			scaled2.getPixels(pix, s_w * scaled1.getHeight(), s_w, 0, 0, s_w,
					scaled2.getHeight());
			
			Log.v("cao ni mei", s_w + " " + scaled2.getWidth());
			// Built with stride s_w and height 2*s_h, which matches the layout of pix. RGB_565
			// drops alpha.
			Bitmap joined = Bitmap.createBitmap(pix, 0, s_w, s_w, s_h * 2,
					Bitmap.Config.RGB_565);
			
			// Forced to 400x400 whatever the aspect ratio of joined.
			Bitmap thumb=Bitmap.createScaledBitmap(joined, 400, 400, false);
		    
			OutputStream out=null;
			try {
				out=new FileOutputStream(new File("data/data/com.test/filse/new1.png"));
				

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// out stays null if the file could not be opened, and then nothing is written.
			if (null != out) {
				try {
					thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The canvas gets the full stacked image, not the thumbnail.
			canvas.drawBitmap(joined, 0, 0, null);
		}
		}

	/**
	 * 获取当前屏幕的截图，去掉状态栏、头部和底部
	 * 
	 * @param activity
	 * @param headerHeight
	 *            头部高度(dp)
	 * @param bottomHeight
	 *            底部高度(dp)
	 */
	public static Bitmap getScreenShot(Activity activity, int headerHeight, int bottomHeight) {
		View view = activity.getWindow().getDecorView();
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Lays the decor view out at the full display size before its drawing cache is read.
		view.layout(0, 0, display.getWidth(), display.getHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible display frame starts below the status bar, so its top edge gives the status
		// bar height in pixels.
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);


		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();


		// The dp heights become pixels by multiplying by Variable.DESITY and truncating. With
		// density 3, header 48, bottom 56, status bar 72 and height 2000, the crop starts at
		// 144+72=216 and is 2000-72-312=1616 pixels tall.
		Bitmap b = Bitmap.createBitmap(bitmap, 0, (int)(headerHeight * Variable.DESITY) + statusBarHeight, width,
				height - statusBarHeight - (int) ((bottomHeight + headerHeight) * Variable.DESITY));

		// The cache is released only after the crop has been taken from it.
		view.destroyDrawingCache();
		return b;
	}

	/**
	 * 获取当前屏幕的截图，去掉状态栏
	 * 
	 * @param activity
	 * @return
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		// Builds the cache explicitly so that getDrawingCache returns the current frame.
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The status bar is subtracted here so that a crop starting at statusBarHeight ends at the
		// bottom of the display.
		int height = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight;
		// 去掉状态栏
		Bitmap bitmap = null;
		try {
			// Running out of memory here returns null instead of a bitmap.
			bitmap = Bitmap.createBitmap(b, 0, statusBarHeight, width, height);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		view.destroyDrawingCache();
		return bitmap;
	}

	/*
	 * 保存为PNG文件
	 */
	public static void savePic(Bitmap b, String strFileName) {
		FileOutputStream fos;
		try {
			File f = new File(strFileName);
			// The FileOutputStream replaces the file's contents. Errors are only printed, so the
			// caller cannot tell whether the save succeeded.
			f.createNewFile();
			fos = new FileOutputStream(f);
			if (null != fos) {
				// PNG is lossless, so the quality value of 100 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把多张bitmap按最小宽度缩放后纵向拼接
	 * 
	 * @param bmps
	 * @return
	 */
	public static Bitmap makeJPG(ArrayList<Bitmap> bmps) {
		// 10000 is the starting width that any smaller bitmap width replaces. An empty list gives a
		// height of 0, which createBitmap below refuses.
		int width = 10000;
		int height = 0;
		for (Bitmap srcBit : bmps) {
			if (srcBit.getWidth() < width) {
				width = srcBit.getWidth();
			}
		}
		// The height is the sum of each bitmap's height scaled to the common width, as drawn below.
		for (Bitmap srcBit : bmps) {
			// Each height is rounded separately. For example, with a common width of 720, a
			// 1080x1920 bitmap adds round(1920*0.667)=1280.
			height += Math.round(srcBit.getHeight() * ((float) width / srcBit.getWidth()));
		}
		Bitmap dstBit = null;
		try {
			dstBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			if (dstBit == null) {
				return null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(dstBit);
		// 白色背景
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		// Filtering smooths bitmaps that are drawn scaled.
		paint.setFilterBitmap(true);

		int curHeight = 0;
		for (Bitmap srcBit : bmps) {
			// The same factor on both axes keeps each bitmap's aspect ratio while matching the
			// common width.
			float scaleWidth = (float) width / srcBit.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			try {
				srcBit = Bitmap.createBitmap(srcBit, 0, 0, srcBit.getWidth(), srcBit.getHeight(), matrix, true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				dstBit = null;
				// One failed scale discards the whole result, and null is returned.
				break;
			}
			Rect rect = new Rect(0, 0, srcBit.getWidth(), srcBit.getHeight());
			Rect dstRect = new Rect();
			// Each bitmap is drawn at the running height, so they stack top to bottom with no
			// gaps.
			dstRect.set(0, curHeight, srcBit.getWidth(), srcBit.getHeight() + curHeight);
			canvas.drawBitmap(srcBit, rect, dstRect, paint);
			curHeight += srcBit.getHeight();
		}
		return dstBit;
	}

	public static Bitmap captureWebView(WebView webView) {
		// The picture records the whole page content, not just the visible part, and the bitmap is
		// sized to match it; a zero width or height makes createBitmap throw.
		Picture snapShot = webView.capturePicture();

		Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		snapShot.draw(canvas);
		return bmp;
	}

	/**
	 * 把scrollview的内容生成bitamp
	 * 
	 * @param scrollView
	 * @return
	 */
	public static Bitmap getBitmapByScrollView(ScrollView scrollView, int resid) {
		int h = 0;
		Bitmap bitmap = null;
		// The height is the sum of the children's heights. Each child gets the given background
		// for the capture and is set back to transparent at the end.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackgroundResource(resid);

		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);

		FileOutputStream out = null;
		try {
			// Writes the same fixed path as getBitmapByListView, so each capture overwrites the
			// last. IOException is swallowed.
			out = new FileOutputStream("data/data/com.test/filse/test.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (null != out) {
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}
		// Backgrounds end up transparent rather than whatever they were before.
		for (int i = 0; i < scrollView.getChildCount(); i++) {

			scrollView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

		}
		return bitmap;

	}

	/**
	 * 把listview中的内容生成一个bitmap
	 * 
	 * @param listView
	 */
	public static Bitmap getBitmapByListView(ListView listView) {
		int h = 0;
		Bitmap bitmap = null;
		// 拿到listview有多少个子view
		for (int i = 0; i < listView.getChildCount(); i++) {
			h += listView.getChildAt(i).getHeight();
		}
		// 创建对应大小的bitmap
		bitmap = Bitmap.createBitmap(listView.getWidth(), h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		listView.draw(canvas);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream("data/data/com.test/filse/test.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (null != out) {
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
			}
		}

		return bitmap;
	}

}
