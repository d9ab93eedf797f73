/*
 * Sets up AVOS Cloud: SDK start with an app id and key, and push subscription switched by a stored
 * preference. initAvPush reads "is_receive_notify" (default true) into Variable.IS_RECEIVE_NOTIFY
 * and subscribes or unsubscribes the configured channel. It then saves the current installation,
 * records its id and sets JumpActivity as the default target for push messages. openPush and
 * closePush compute the channel name the same way, so the unsubscribe matches the subscription.
 */
package com.zenbefen.android.factory;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

/**
 * AvosCloud初始化
 * 
 */
public class AvosInitUtil {

	/**
	 * 初始化avos推送
	 * 
	 */
	public static void initAvPush(Context c, SharedPreferenceService sf) {
		// Defaults to true when the preference was never written, so push is on for new installs.
		Variable.IS_RECEIVE_NOTIFY = sf.get("is_receive_notify", true);
		if (Variable.IS_RECEIVE_NOTIFY) {
			openPush(c);
		} else {
			closePush(c);
		}
		// The save runs in the background; the id read in the callback is not stored anywhere.
		AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					AVInstallation.getCurrentInstallation().getInstallationId();
				}
			}
		});
		// Read right away rather than in the callback above, so it holds the id the installation
		// reports when this line runs.
		Variable.AVOS_INSTALLATIONID = AVInstallation.getCurrentInstallation().getInstallationId();

		PushService.setDefaultPushCallback(c, com.zenbefen.android.factory.JumpActivity.class);
	}

	/**
	 * 开启推送
	 * 
	 */
	public static void openPush(Context c) {
		// The channel name comes from the "avos/android_channel_name" entry of api_map, with
		// "android" passed as the last argument.
		PushService.subscribe(c,
				ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/android_channel_name", "android"),
				com.zenbefen.android.factory.JumpActivity.class);
		LogUtil.d("开启Avos推送");
	}

	/**
	 * 关闭推送
	 * 
	 */
	public static void closePush(Context c) {
		PushService.unsubscribe(c,
				ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/android_channel_name", "android"));
		// Closing also saves the installation in the background; openPush does not, and initAvPush
		// saves after either path.
		AVInstallation.getCurrentInstallation().saveInBackground();
		LogUtil.d("关闭Avos推送");
	}

	/**
	 * avos初始化
	 * 
	 */
	public static void initAVOS(Context context, String app_id, String app_key) {
		AVOSCloud.initialize(context, app_id, app_key);
	}

	public static void initAVAnalytics(Context context) {
	}

	public static void pauseAVOfActivity(Context context) {
	}

	public static void resumeAVOfActivity(Context context) {
	}

	public static void resumeAVOfFragment(String pageName) {
	}

	public static void pauseAVOfFragment(String pageName) {
	}

	public static void event(Context context, String key) {
	}

	public static void enableAnalytics(boolean enabled) {
	}

	public static void feedBack(Context context) {
	}

	public static void checkUpdate(Context c) {
	}
}
