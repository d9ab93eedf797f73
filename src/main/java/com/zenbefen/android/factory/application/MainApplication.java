/*
 * Runs app start-up in a fixed order. It stores screen metrics and derived sizes in Variable,
 * creates the file, ad and log folders, and loads the configuration, copying its flags and share
 * keys into Variable. It then registers the crash handler, statistics and one of two push
 * services. exitApp finishes every open page and ends the process once the user confirms.
 */
package com.zenbefen.android.factory.application;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.zenbefen.android.factory.AvosInitUtil;
import com.zenbefen.android.factory.JPushInitUtil;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.constants.ApiConstants;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.exception.CrashHandler;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用: 启动时读配置、填全局变量、登记崩溃处理、初始化统计和推送
 */
public class MainApplication extends BaseApplication {

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static MainApplication instance;
	/** 首页 */
	private Activity mActivity;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Must come first, because BaseApplication.onCreate starts tracking the activities that
		// exitApp later finishes.
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Variable.WIDTH = dm.widthPixels;
		Variable.HEIGHT = dm.heightPixels;
		Variable.DESITY = dm.density;
		Variable.LEFT_RIGHT_DISTANCE = Util.toDip(Constants.LEFT_RIGHT_DISTANCE);
		Variable.APP_VERSION_NAME = Util.getVersionName(this);
		String path = StorageUtils.getPath(this);
		// The result of mkdirs is ignored, so the path is stored even if the folder could not be
		// made; each path ends in "/".
		Variable.FILE_PATH = mkdirs(path + "files/");
		Variable.AD_PATH = mkdirs(path + "ad/");
		Variable.LOG_PATH = mkdirs(path + "log/");

		// Runs before the reads below, which take their values from the ConfigureUtils maps.
		ConfigureUtils.init(this);
		Variable.IS_DEBUG = ConvertUtils.toBoolean(ConfigureUtils.config_map.get("debug"));
		Variable.CRASH_2_FILE = ConvertUtils.toBoolean(ConfigureUtils.config_map.get("crash_to_file"));
		// The current DEFAULT_COUNT is passed as the fallback value.
		Variable.DEFAULT_COUNT = ConvertUtils.toInt(ConfigureUtils.config_map.get("default_count"), Variable.DEFAULT_COUNT);
		Variable.SHARE_URL_DEFAULT = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "share_url", "");
		Variable.WEIXIN_APP_ID = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "weixin_app_id", "");
		Variable.TENCENT_ZONE_APP_ID = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "qq_app_id", "");
		Variable.TENCENT_SUNSUMER_KEY = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "tencent_weibo_key", "0");
		Variable.TENCENT_APP_SECRET = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "tencent_weibo_secret", "");
		Variable.SINA_SUNSUMER_KEY = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_weibo_key", "");
		Variable.SINA_REDIRECT_URL = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "sina_redirect_url", "");

		// Registered after the debug and crash-to-file flags have been read from the config.
		CrashHandler.getInstance().init(this);
		UmengUtil.initUmeng(this);
		SharedPreferenceService sp = SharedPreferenceService.getInstance(this);
		String avosId = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/" + ApiConstants.ANDROID_APP_ID, "");
		// With no AVOS id for this app in the API config, JPush is used; otherwise AVOS is set up
		// with the id and key, and its push is used instead of JPush.
		if (TextUtils.isEmpty(avosId)) {
			JPushInitUtil.initJpush(this, sp);
		} else {
			AvosInitUtil.initAVOS(this, avosId,
					ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "avos/" + ApiConstants.ANDROID_APP_KEY, ""));
			AvosInitUtil.initAvPush(this, sp);
		}
	}

	private static String mkdirs(String dir) {
		new File(dir).mkdirs();
		return dir;
	}

	/** 记下首页 */
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/** 问过用户后退出: 关闭所有页面并结束进程 */
	public void exitApp(Activity activity, String msg, String title) {
		final CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.addButton("取消", null);
		dialog.addButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loops over a copy, because onActivityDestroyed removes entries from activities.
				for (Activity a : new ArrayList<Activity>(activities)) {
					a.finish();
				}
				if (mActivity != null) {
					mActivity.finish();
				}
				// Ends the process at once, so nothing after this runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		dialog.show();
	}
}
