package com.zenbefen.android.factory.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Apps a web page asks for through the JS bridge: download and install an APK, open an installed
 * app, and tell whether an app is installed.
 */
public class HandlerWebAppUtil {

	/**
	 * The APK's file name from its URL (last path part, without the query), e.g.
	 * "http://h/d/app.apk?v=2" gives "app.apk"; empty when the URL names no .apk file.
	 */
	public static String getApkName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String path = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
		String name = path.substring(path.lastIndexOf("/") + 1);
		// The .apk check ignores case, but the name keeps its case, e.g. "APP.APK" stays as is.
		return name.toLowerCase().endsWith(".apk") ? name : "";
	}

	/**
	 * Downloads the APK into dirPath and hands it to the package installer.
	 */
	public static void downloadAndInstall(final Context context, String url, String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// Creates any missing parent folders too.
			dir.mkdirs();
		}
		final File apk = new File(dir, getApkName(url));
		CustomToast.showToast(context, "开始下载" + apk.getName(), 0);
		// The download runs asynchronously. The context is held until a callback runs.
		new FinalHttp().download(url, apk.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// The context may not be an Activity, so a new task is needed.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				CustomToast.showToast(context, "下载失败", 0);
			}
		});
	}

	/**
	 * Opens the app: its given activity, or its launcher activity when none is given.
	 */
	public static void openApp(Context context, String packageName, String mainActivity) {
		Intent intent;
		if (TextUtils.isEmpty(mainActivity)) {
			// This is null when the package is not installed or has no launcher activity.
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, mainActivity));
		}
		try {
			if (intent == null) {
				// A missing launch intent is turned into the same failure as an unknown activity,
				// so both show one toast.
				throw new ActivityNotFoundException(packageName);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast(context, "打开失败", 0);
		}
	}

	public static boolean getAppState(String packageName, Context context) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// Throws NameNotFoundException when no such package is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
