/*
 * Wraps MobclickAgent, FeedbackAgent and UmengUpdateAgent calls for analytics, feedback and update
 * checks. initUmeng refreshes the online config, syncs feedback and sets
 * Variable.RECOMMENDAPPS_OPEN from an online parameter. The two update methods schedule their work
 * on a Handler, and goCheckUpdate turns the check result into a dialog or a toast.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class UmengUtil {
	@SuppressWarnings("deprecation")
	public static void initUmeng(Context c) {
		MobclickAgent.setDebugMode(false); //true为调试模式 debug launch 发布release
		MobclickAgent.updateOnlineConfig(c);
		initFeedback(c);
		Variable.RECOMMENDAPPS_OPEN = openUmeng(c);
	}
	
	private static void initFeedback(Context c) {
		FeedbackAgent agent = new FeedbackAgent(c);
		agent.sync();
	}
	
	/**
	 * True only when android_apps parses as a JSON object whose open value is the string 1; an
	 * empty, malformed or different value gives false.
	 */
	private static boolean openUmeng(Context c) {
		String apps = MobclickAgent.getConfigParams(c, "android_apps");
		if(!TextUtils.isEmpty(apps)) {
			try {
				JSONObject obj = new JSONObject(apps);
				if(obj.has("open") && obj.getString("open").equals("1")) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public static void saveUmeng(Context c) {
		MobclickAgent.onKillProcess(c);
	}
	
	public static void umengUpdateAgent(final Context c) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the check starts 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UmengUpdateAgent.update(c);
			}
		}, 3000);
	}
	
	public static void goCheckUpdate(final Context c) {
		// After each result, the listener runs umengCheckUpdate one second later through a Handler
		// created on the callback's thread.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						umengCheckUpdate(c, updateStatus, updateInfo);
					}
				}, 1000);
			}
		});
		UmengUpdateAgent.update(c);
	}
	
	private static void umengCheckUpdate(Context c, int updateStatus, UpdateResponse updateInfo) {
		// Status 0 shows the update dialog. Statuses 1 to 3 each toast the string resource named
		// in their case, and any other status does nothing.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(c, updateInfo);
			break;
		case 1:
			CustomToast.showToast(c, c.getResources().getString(R.string.umeng_update_no_update), 1, 0);
			break;
		case 2:
			CustomToast.showToast(c, c.getResources().getString(R.string.umeng_update_only_wifi), 1, 0);
			break;
		case 3:
			CustomToast.showToast(c, c.getResources().getString(R.string.umeng_update_time_out), 1, 0);
			break;
		}
	}
	
	public static void onEvent(Context c, String name) {
		MobclickAgent.onEvent(c, name);
	}
	
	/**
	 * 统计
	 */
	public static void onResume(Context c) {
		MobclickAgent.onResume(c);
	}

	public static void onPause(Context c) {
		MobclickAgent.onPause(c);
	}
	
	public static void goFeedbackAgent(Context c) {
		// Starts an activity through an implicit action built from the package name plus
		// .umengfeed, so some activity must declare that action or startActivity throws
		// ActivityNotFoundException.
		c.startActivity(new Intent(c.getPackageName() + ".umengfeed"));
	}
	
}
