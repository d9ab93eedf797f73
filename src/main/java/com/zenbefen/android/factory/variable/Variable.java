/*
 * Public static fields, mutable and without synchronisation, that other classes read and write
 * directly. Each starts at a default (0, "", false or a fixed number) until start-up code replaces
 * it, so anything read earlier sees that default; e.g. WIDTH is 0 at first.
 */
package com.zenbefen.android.factory.variable;

import android.view.View;

import com.zenbefen.android.factory.callback.ILoginCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量: screen size, paths, app version, the signed-in user, the location and the SDK keys.
 * MainApplication fills what comes from the device and the configuration at start-up.
 */
public class Variable {

	/** 屏幕宽高(px)和密度 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float DESITY = 0;

	/** 每页请求的默认数量 */
	public static int DEFAULT_COUNT = 20;
	/** 动作条背景透明度 0-255 */
	public static int ACTIONBAR_ALPHA = 255;
	/** 左右滑动手势的最小距离(px) */
	public static int LEFT_RIGHT_DISTANCE = 50;

	/**
	 * Flags the rest of the app switches behaviour on; here they only hold their starting values.
	 */
	public static boolean IS_DEBUG = false;
	/** 崩溃日志写到LOG_PATH */
	public static boolean CRASH_2_FILE = false;
	/** 本版本第一次打开 */
	public static boolean IS_FIRST_OPEN = false;
	public static boolean IS_RECEIVE_NOTIFY = true;
	public static boolean RECOMMENDAPPS_OPEN = false;
	public static boolean VIDEO_CAN_GESTURE = true;
	/** 非wifi下不显示图片 */
	public static boolean NO_WIFI_NO_PIC = false;

	/** 文件目录，以"/"结尾 */
	public static String FILE_PATH = "";
	/**
	 * Directory strings, "" until set.
	 */
	public static String AD_PATH = "";
	public static String LOG_PATH = "";

	public static String APP_VERSION_NAME = "";
	public static String CUSTOM_ID = "";
	public static String AVOS_INSTALLATIONID = "";

	public static String DATABASE_NAME = "factory.db";
	public static int DATABASE_VERSION = 1;

	/** 登录用户 */
	public static String SETTING_USER_TOKEN = "";
	/**
	 * Held in memory only; nothing here stores or clears them.
	 */
	public static String SETTING_USER_ID = "";
	public static String SETTING_USER_NAME = "";
	public static String SETTING_USER_MOBILE = "";
	public static String SETTING_USER_AVATAR = "";
	public static String IS_EXIST_PASSWORD = "";
	/** 登录成功或返回时的回调 */
	public static ILoginCallBack LOGIIN_CALLBACK;

	/** 定位 */
	public static String LAT = "";
	/**
	 * Coordinates kept as text, not numbers.
	 */
	public static String LNG = "";
	public static String CITY_NAME = "";
	public static String LOCATION_CITY_NAME = "";
	public static String LOCATION_PROVINCE_NAME = "";
	public static String LOCATION_DISTRICT_NAME = "";
	public static String LOCATION_ADDRESS = "";

	/** 默认颜色 */
	public static String DividerColor = "#e0e0e0";
	/**
	 * Colours as "#rrggbb" strings, parsed by whoever uses them.
	 */
	public static String Card_Color = "#ffffff";

	/** 第三方平台的key，来自配置 */
	public static String WEIXIN_APP_ID = "";
	/**
	 * Filled from configuration; TENCENT_SUNSUMER_KEY alone starts as "0" rather than "".
	 */
	public static String TENCENT_ZONE_APP_ID = "";
	public static String TENCENT_SUNSUMER_KEY = "0";
	public static String TENCENT_APP_SECRET = "";
	public static String SINA_SUNSUMER_KEY = "";
	public static String SINA_REDIRECT_URL = "";
	public static String SHARE_URL_DEFAULT = "";

	/** 已读的内容id */
	public static List<String> READED_ITEM_IDS = new ArrayList<String>();
	/** 正在显示的轮播图 */
	public static List<View> SLIDE_LAYOUT_LIST = new ArrayList<View>();
}
