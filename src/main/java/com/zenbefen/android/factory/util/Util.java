/*
 * Shared static helpers: pixel sizes from the density and width cached in Variable, text, hash and
 * time formatting, network checks, and a per-URL response cache kept in FinalDb by reflection. It
 * also holds view and status-bar helpers, bitmap decoding, and device and app facts written as
 * JSON. Most helpers catch platform exceptions and return null, empty text, 0 or false in place of
 * throwing.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 常用工具
 */
public class Util {

	private static final String TAG = "factory";
	/**
	 * Created on the first getFinalHttp call and shared by every later caller.
	 */
	private static FinalHttp finalHttp;

	/* ---------------- 尺寸 ---------------- */

	/**
	 * dp转px
	 */
	public static int toDip(int dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5,
		// where plain truncation would give 4.
		return (int) (dp * getDensity() + 0.5f);
	}

	public static int dip2px(float dp) {
		// Same rounding as toDip, for fractional dp: 2.5 dp at density 2 gives 5.
		return (int) (dp * getDensity() + 0.5f);
	}

	/**
	 * 按320宽的设计稿换算成当前屏幕的px
	 */
	public static int parseSize320(int size) {
		// Falls back to 320 when the width is not yet known, leaving sizes unchanged. At
		// Variable.WIDTH 720, 100 becomes 100 * 720 / 320 = 225, multiplying first to keep
		// precision.
		int width = Variable.WIDTH > 0 ? Variable.WIDTH : 320;
		return size * width / 320;
	}

	private static float getDensity() {
		// The density cached in Variable comes first, then the application's resources, then 1
		// when the application is not created yet.
		if (Variable.DESITY > 0) {
			return Variable.DESITY;
		}
		Context c = BaseApplication.getInstance();
		return c != null ? c.getResources().getDisplayMetrics().density : 1f;
	}

	/* ---------------- 文字与日志 ---------------- */

	public static boolean isEmpty(String s) {
		// Blank text and the literal text "null" count as empty too; for example, "  " and "null"
		// both return true.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/**
	 * 调试日志，格式中的%0、%1…依次换成参数
	 */
	public static void log(String format, Object... args) {
		if (Variable.IS_DEBUG) {
			Log.i(TAG, LogUtil.format(format, args));
		}
	}

	public static void logt(String tag, String msg) {
		if (Variable.IS_DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static String enCodeUtf8(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff lifts negative bytes to 0..255 so each gives two hex digits, for example
				// -1 gives "ff"; the result has 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// On failure the decimal hash code of the text is returned instead of hex.
			return String.valueOf(s).hashCode() + "";
		}
	}

	/**
	 * 毫秒转成"mm:ss"，一小时以上为"HH:mm:ss"
	 */
	public static String generateTime(long ms) {
		// For example, 3725000 ms is 3725 s: 1 h, 2 min and 5 s, giving "01:02:05"; 65000 ms gives
		// "01:05".
		int totalSeconds = (int) (ms / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * generateTime的逆运算，返回秒数
	 */
	public static long reGenerateTime(String time) {
		if (isEmpty(time)) {
			return 0;
		}
		long seconds = 0;
		try {
			for (String part : time.trim().split(":")) {
				// Each part shifts the total by 60: "01:02:05" gives ((1 * 60) + 2) * 60 + 5 =
				// 3725, and "01:05" gives 65. Any part that is not a number returns 0.
				seconds = seconds * 60 + Long.parseLong(part.trim());
			}
		} catch (Exception e) {
			return 0;
		}
		return seconds;
	}

	/* ---------------- 网络与数据 ---------------- */

	public static boolean isConnected() {
		// Reads the application instance, so no context is needed; returns false before the
		// application exists.
		Context c = BaseApplication.getInstance();
		if (c == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// isWifi checks only the network type; isWifiActive also requires the network to be
		// connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiActive(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 服务器返回的内容可用：非空，且不是错误信息{"ErrorCode":..,"ErrorText":..}（错误信息提示给用户）
	 */
	public static boolean isValidData(Context c, String json) {
		// "[]" and "{}" count as no data.
		if (isEmpty(json) || "[]".equals(json.trim()) || "{}".equals(json.trim())) {
			return false;
		}
		// Any answer mentioning either key is refused, even if it doesn't parse. The message is
		// shown only with a context and a non-empty "ErrorText".
		if (json.contains("ErrorCode") || json.contains("ErrorText")) {
			try {
				String text = new JSONObject(json).optString("ErrorText");
				if (c != null && !isEmpty(text)) {
					Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			return false;
		}
		return true;
	}

	/**
	 * 读本地缓存：按url取一条缓存记录（DBListBean、DBDetailBean），没有时为null
	 */
	public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
		if (fdb == null || url == null) {
			return null;
		}
		try {
			// Every row of the table is loaded and its "url" field compared by reflection. The
			// bean class therefore needs a "url" field, declared or inherited, and the cost grows
			// with the table.
			List<T> list = fdb.findAll(clazz);
			for (T bean : list) {
				if (url.equals(field(bean.getClass(), "url").get(bean))) {
					return bean;
				}
			}
		} catch (Exception e) {
			// Database or reflection failures give null, as no match does.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 写本地缓存：url已有记录时更新它的内容和保存时间，否则新存一条
	 */
	public static <T> void save(FinalDb fdb, Class<T> clazz, String data, String url) {
		if (fdb == null || url == null) {
			return;
		}
		try {
			// Looking up first keeps one row per url: the found row is updated, otherwise a new
			// one is saved.
			T bean = find(fdb, clazz, url);
			boolean isNew = bean == null;
			if (isNew) {
				// Needs a no-argument constructor and "url", "data" and "save_time" fields. A
				// missing field throws NoSuchFieldException, which is caught below, and nothing is
				// saved.
				bean = clazz.newInstance();
				field(clazz, "url").set(bean, url);
			}
			field(clazz, "data").set(bean, data);
			field(clazz, "save_time").set(bean, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			if (isNew) {
				fdb.save(bean);
			} else {
				fdb.update(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Searches the class and then its superclasses, so fields of a base bean are found;
		// setAccessible opens private ones.
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static FinalHttp getFinalHttp() {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		return finalHttp;
	}

	/* ---------------- 界面 ---------------- */

	public static void setVisibility(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void setText(TextView view, String text) {
		if (view != null) {
			// Null, blank and "null" text show as empty.
			view.setText(isEmpty(text) ? "" : text);
		}
	}

	public static void hideSoftInput(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void setWepViewData(WebView webView, String html) {
		if (webView != null) {
			webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
		}
	}

	/**
	 * 沉浸式状态栏：窗口设为透明状态栏，layout_2（动作条上方的占位条）撑到状态栏高度并着色。
	 * 返回着色的那个View，交给enabledSystemBarTintManager开关
	 */
	public static View initBarForLollipop(Activity activity, int color, View layout_2, String sign) {
		// Below Lollipop or without a placeholder it returns null, and enabledSystemBarTintManager
		// then returns at once for that null.
		if (activity == null || layout_2 == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}
		// This is the framework's status bar height dimension. When it is not found, id is 0 and
		// the placeholder keeps its height.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		ViewGroup.LayoutParams lp = layout_2.getLayoutParams();
		if (id > 0 && lp != null) {
			lp.height = activity.getResources().getDimensionPixelSize(id);
			layout_2.setLayoutParams(lp);
		}
		// Colour 0 keeps the placeholder's own background.
		if (color != 0) {
			layout_2.setBackgroundColor(color);
		}
		return layout_2;
	}

	/**
	 * 打开或关闭沉浸式状态栏（全屏播放时关闭）
	 */
	public static void enabledSystemBarTintManager(View tintManager, Activity activity, View layout_2, boolean enabled) {
		if (tintManager == null || activity == null) {
			return;
		}
		// The translucent flag and the placeholder change together, so the placeholder shows only
		// while the bar is drawn over the content.
		if (enabled) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager.setVisibility(View.VISIBLE);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager.setVisibility(View.GONE);
		}
	}

	/* ---------------- 图片与文件 ---------------- */

	public static Bitmap getBitMapFromResource(Context c, int resId) {
		try {
			// Catching Throwable also turns an OutOfMemoryError on a large image into null.
			return BitmapFactory.decodeResource(c.getResources(), resId);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap getBitMapFromInputStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			return null;
		}
	}

	public static Bitmap getBitMapFromFile(String path) {
		// A missing path or a directory gives null before decoding.
		if (isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			return null;
		}
	}

	public static File getExternalCacheDir(Context c) {
		// The external cache is used only while storage is mounted, and the internal cache
		// whenever the external one is unavailable or null.
		File dir = hasStorage() ? c.getExternalCacheDir() : null;
		return dir != null ? dir : c.getCacheDir();
	}

	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 让图库马上看到新存的图片
	 */
	public static void updateGallery(Context c, String path) {
		c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/* ---------------- 设备与应用信息 ---------------- */

	/**
	 * 设备信息（JSON文本），带定位的经纬度
	 */
	public static String getDeviceInfo(Context c, String lat, String lng) {
		// Location goes in a nested object, "location": {"lat", "lng"}, after the shared fields.
		JSONObject obj = deviceInfo(c);
		try {
			obj.put("location", new JSONObject().put("lat", lat).put("lng", lng));
		} catch (Exception e) {
		}
		return obj.toString();
	}

	/**
	 * 设备信息（JSON文本），定位不到时带上错误说明
	 */
	public static String getDeviceInfo(Context c, String error) {
		JSONObject obj = deviceInfo(c);
		try {
			obj.put("error", error);
		} catch (Exception e) {
		}
		return obj.toString();
	}

	private static JSONObject deviceInfo(Context c) {
		JSONObject obj = new JSONObject();
		// One try covers every put, so if one throws, the later keys are left out and the partial
		// object is still returned.
		try {
			obj.put("device_token", getDeviceToken(c));
			obj.put("system", getSystem());
			obj.put("types", getTypes());
			obj.put("app_version", getVersionName(c));
			// version_code is a number; the other fields are text.
			obj.put("version_code", getVersionCode(c));
			obj.put("program_name", c.getPackageName());
			obj.put("debug", getDebug());
		} catch (Exception e) {
		}
		return obj;
	}

	public static String getVersionName(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	public static int getVersionCode(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info != null ? info.versionCode : 0;
	}

	private static PackageInfo getPackageInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设备标识（用作推送别名）
	 */
	public static String getDeviceToken(Context c) {
		String id = null;
		try {
			id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return id == null ? "" : id;
	}

	public static String getPhoneNum(Context c) {
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			// A null number, or any exception such as a SecurityException without the phone
			// permission, gives empty text.
			String num = tm.getLine1Number();
			return num == null ? "" : num;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getICCID(Context c) {
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			String iccid = tm.getSimSerialNumber();
			return iccid == null ? "" : iccid;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 清单中meta-data UMENG_CHANNEL的值
	 */
	public static String getUmengChannel(Context c) {
		try {
			// GET_META_DATA is needed for metaData to be filled; the value may be a number, hence
			// String.valueOf.
			ApplicationInfo info = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				return channel == null ? "" : String.valueOf(channel);
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getDebug() {
		return Variable.IS_DEBUG ? "1" : "0";
	}

	/**
	 * 机型
	 */
	public static String getTypes() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/* ---------------- 其他 ---------------- */

	/**
	 * 图片地址带上要的宽高
	 */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		if (isEmpty(url)) {
			// Empty or "null" URLs come back unchanged.
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
	}

	public static boolean isApkExist(Context c, String packageName) {
		if (isEmpty(packageName)) {
			return false;
		}
		try {
			c.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context c, String className) {
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; matching is by full class name.
		List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void sendEmail(Context c, String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}
		// NEW_TASK lets non-activity contexts start the mail app. With no app to handle it, the
		// exception is caught and logged.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendMsg(Context c, String tel, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (tel == null ? "" : tel)));
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
