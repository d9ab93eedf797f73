/*
 * Reads every configuration asset once at startup into static string maps and then answers lookups
 * from them. init fills host first, because readConfig and the second parse of main.json replace
 * ${host} with it; after that come template and config, the merged api files and one map per
 * module. toMap and putAll flatten JSON into those maps. getMultiValue and the color, number and
 * URL helpers read them with "a/b" paths and defaults. The sliding menu is held only weakly, so
 * the helpers that add or remove ignored views do nothing once it is gone.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置: assets/config/ 下的 main.json (host, main_ui, template, config, guide)、api/&lt;节点&gt;.json 和
 * modules/&lt;NN&gt;_&lt;sign&gt;.json (按文件名顺序)。所有文本里的 ${host} 换成 main.json 的 host。
 * 每个map都是 Map&lt;String,String&gt;: 嵌套的对象和数组以JSON文本保存，另外以 "a/b" 的键展开。
 */
public class ConfigureUtils {

	/**
	 * Every asset path below is built under this directory.
	 */
	public static final String CONFIG_DIR = "config/";
	public static final String HOST_TOKEN = "${host}";
	private static final String PACKAGE = "com.zenbefen.android.factory.";

	/**
	 * Empty until init reads main.json, and stays empty if that file fails to parse. readConfig
	 * puts this value in place of ${host}.
	 */
	public static String host = "";
	public static Map<String, String> template_map = new LinkedHashMap<String, String>();
	public static Map<String, String> api_map = new LinkedHashMap<String, String>();
	public static Map<String, String> baseset_map = new LinkedHashMap<String, String>();
	public static Map<String, String> config_map = new LinkedHashMap<String, String>();
	/** sign -> 模块数据，按菜单顺序 */
	public static Map<String, Map<String, String>> app_datas = new LinkedHashMap<String, Map<String, String>>();
	/**
	 * Starts as tabbed, and getMainActivity falls back to the tab activity for any other value.
	 */
	public static MainUI mainUI = MainUI.tabbed;
	private static List<String> guide_list = new ArrayList<String>();
	/**
	 * A WeakReference, so keeping the menu here does not stop it from being garbage collected.
	 */
	private static WeakReference<SlidingMenu> slidingMenu;

	/** 读取全部配置，由Application启动时调用 */
	public static void init(Context context) {
		String main = FileHelper.readAssetFile(context, CONFIG_DIR + "main.json");
		try {
			// The first parse only gets host. The text is then parsed again with ${host} replaced,
			// so that values under template and config already hold the real host.
			JSONObject root = new JSONObject(main);
			host = root.optString("host", "");
			root = new JSONObject(main.replace(HOST_TOKEN, host));
			template_map = toMap(textOf(root.opt("template")));
			config_map = toMap(textOf(root.opt("config")));
			// toMap returns null for a missing or non-object section, and empty maps here keep
			// later lookups from needing null checks.
			if (template_map == null) {
				template_map = new LinkedHashMap<String, String>();
			}
			if (config_map == null) {
				config_map = new LinkedHashMap<String, String>();
			}
			Variable.CITY_NAME = getMultiValue(config_map, "city_name", "");
			try {
				// A main_ui that is not a MainUI constant makes valueOf throw, and the catch falls
				// back to tabbed.
				mainUI = MainUI.valueOf(root.optString("main_ui", MainUI.tabbed.name()));
			} catch (Exception e) {
				mainUI = MainUI.tabbed;
			}
			guide_list = new ArrayList<String>();
			JSONArray guide = root.optJSONArray("guide");
			for (int i = 0; guide != null && i < guide.length(); i++) {
				guide_list.add(guide.getString(i));
			}
		} catch (Exception e) {
			LogUtil.e("config/main.json: " + e);
		}

		JSONObject api = new JSONObject();
		for (String file : listAssets(context, CONFIG_DIR + "api")) {
			String text = readConfig(context, CONFIG_DIR + "api/" + file);
			try {
				// Each file is stored under its name without ".json", so api_map paths read
				// "file/key": "baseset/aboutus_url" comes from baseset.json. A file that fails to
				// parse is logged and left out.
				api.put(file.substring(0, file.lastIndexOf('.')), new JSONObject(text));
			} catch (Exception e) {
				LogUtil.e("config/api/" + file + ": " + e);
			}
		}
		// With no api files this is the text "{}", which gives an empty map, not null.
		api_map = toMap(api.toString());
		baseset_map = toMap(api_map.get("baseset"));
		if (baseset_map == null) {
			baseset_map = new LinkedHashMap<String, String>();
		}

		app_datas = new LinkedHashMap<String, Map<String, String>>();
		// listAssets sorts the names, so the numbered file prefixes set the menu order. If two
		// files share a sign, the later one replaces the data, but the LinkedHashMap keeps the
		// first file's position.
		for (String file : listAssets(context, CONFIG_DIR + "modules")) {
			Map<String, String> module = toMap(readConfig(context, CONFIG_DIR + "modules/" + file));
			if (module != null && !TextUtils.isEmpty(module.get("sign"))) {
				app_datas.put(module.get("sign"), module);
			} else {
				LogUtil.e("config/modules/" + file + ": no module");
			}
		}
	}

	private static String readConfig(Context context, String path) {
		String text = FileHelper.readAssetFile(context, path);
		// Null is passed on unchanged; toMap(null) then gives null, and the module is logged and
		// skipped.
		return text == null ? null : text.replace(HOST_TOKEN, host);
	}

	private static List<String> listAssets(Context context, String dir) {
		List<String> files = new ArrayList<String>();
		try {
			String[] names = context.getAssets().list(dir);
			// Only names ending in ".json" are kept, so the substring before lastIndexOf('.') in
			// init always finds a dot.
			if (names != null) {
				Arrays.sort(names);
				for (String name : names) {
					if (name.endsWith(".json")) {
						files.add(name);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(dir + ": " + e);
		}
		return files;
	}

	private static String textOf(Object value) {
		// JSON null and a missing value both become Java null, so such keys are stored with a null
		// value.
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/**
	 * JSON对象文本转成map: 值是文本，嵌套对象和数组是JSON文本，嵌套对象的值另以"a/b"为键。
	 * 不是JSON对象时返回null。
	 */
	public static Map<String, String> toMap(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			Map<String, String> map = new LinkedHashMap<String, String>();
			putAll(map, "", new JSONObject(json));
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	private static void putAll(Map<String, String> map, String prefix, JSONObject obj) throws Exception {
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = obj.get(key);
			// Each key keeps its value as text, and nested objects are also expanded under "key/":
			// {"a":{"b":"x"}} gives "a" = {"b":"x"} and "a/b" = "x". Arrays are stored only as
			// text and are not expanded.
			map.put(prefix + key, textOf(value));
			if (value instanceof JSONObject) {
				putAll(map, prefix + key + "/", (JSONObject) value);
			}
		}
	}

	/** 按"a/b"路径取值，map为null、路径不存在或值为空时返回默认值 */
	public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
		if (map == null || path == null) {
			return defaultValue;
		}
		// A flattened map answers "a/b" directly. Otherwise the path is walked by parsing each
		// level's JSON text again, which lets lookups into maps that were not built by toMap work.
		String value = map.get(path);
		if (value == null) {
			String[] keys = path.split("/");
			value = map.get(keys[0]);
			for (int i = 1; i < keys.length && value != null; i++) {
				Map<String, String> child = toMap(value);
				value = child == null ? null : child.get(keys[i]);
			}
		}
		// An empty string counts as missing and gives the default.
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	/** 先取第一个map的path1，没有时取第二个map的path2 */
	public static String getMultiValue(Map<String, String> map1, Map<String, String> map2, String path1, String path2,
			String defaultValue) {
		// A null default is passed here, so an empty or missing first value falls through to the
		// second map.
		String value = getMultiValue(map1, path1, null);
		return value == null ? getMultiValue(map2, path2, defaultValue) : value;
	}

	public static String getSingleValue(Map<String, String> map, String key, String defaultValue) {
		if (map == null || TextUtils.isEmpty(map.get(key))) {
			return defaultValue;
		}
		return map.get(key);
	}

	public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
		return parseColor(getMultiValue(map, path, defaultColor), defaultColor);
	}

	public static int getMultiColor(Map<String, String> map1, Map<String, String> map2, String path1, String path2,
			String defaultColor) {
		return parseColor(getMultiValue(map1, map2, path1, path2, defaultColor), defaultColor);
	}

	public static int getMultiNum(Map<String, String> map, String path, int defaultNum) {
		// Goes through ConvertUtils.toInt, so "12.7" gives 12 and text that is not a number gives
		// defaultNum.
		return ConvertUtils.toInt(getMultiValue(map, path, null), defaultNum);
	}

	public static int getMultiNum(Map<String, String> map1, Map<String, String> map2, String path1, String path2,
			int defaultNum) {
		return ConvertUtils.toInt(getMultiValue(map1, map2, path1, path2, null), defaultNum);
	}

	/** "#rrggbb"或"#aarrggbb"，无法解析时为白色 */
	public static int parseColor(String color) {
		return parseColor(color, "#ffffff");
	}

	/**
	 * The text is trimmed first. If it does not parse, the default is tried, and if that fails too
	 * the result is white.
	 */
	private static int parseColor(String color, String defaultColor) {
		try {
			return Color.parseColor(color.trim());
		} catch (Exception e) {
			try {
				return Color.parseColor(defaultColor);
			} catch (Exception e2) {
				return Color.WHITE;
			}
		}
	}

	/** 按路径取接口地址；地址本身已带查询串，调用方在后面接"&k=v"。登录后带上用户的access_token，服务器凭它认人 */
	public static String getUrl(Map<String, String> map, String path) {
		// For a base "h/api.php" and a token t the result is "h/api.php?&access_token=t". An
		// unknown path gives "" and the token is not added.
		String url = getMultiValue(map, path, "");
		if (!TextUtils.isEmpty(url) && !url.contains("?")) {
			url += "?";
		}
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			url += "&access_token=" + Variable.SETTING_USER_TOKEN;
		}
		return url;
	}

	public static String getUrl(Map<String, String> map, String path, Map<String, String> params) {
		StringBuilder url = new StringBuilder(getUrl(map, path));
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Keys and values are appended without encoding, and a null value becomes empty;
				// DataRequestUtil.escape later encodes spaces and non-ASCII characters.
				url.append('&').append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
			}
		}
		return url.toString();
	}

	/** 按钮背景: 平时第一个，按下时第二个 */
	public static Drawable getButtonBgColor(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so the pressed state has to be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/** 栏目下划线颜色: 模块的column下划线色，没有时用主色 */
	public static int getUnderLineColor(Map<String, String> module_data) {
		return getMultiColor(module_data, template_map, "attrs/columnUnderLineColor", "colorScheme/main", "#2f8dd4");
	}

	/** 分享内容末尾的客户端名 */
	public static String getShareClientName() {
		// The default text is built from app_name even when share_client_name is set.
		return getMultiValue(config_map, "share_client_name", "（来自" + getMultiValue(config_map, "app_name", "") + "客户端）");
	}

	/** 模块数据: 按sign，没有时按module_id */
	public static Map<String, String> getModuleData(String sign) {
		if (TextUtils.isEmpty(sign)) {
			return null;
		}
		Map<String, String> module = app_datas.get(sign);
		if (module == null) {
			// When no sign matches, this returns the first module in menu order whose module_id
			// equals the text.
			for (Map<String, String> m : app_datas.values()) {
				if (sign.equals(m.get("module_id"))) {
					return m;
				}
			}
		}
		return module;
	}

	public static ModuleBean getModuleBeanBySign(String sign) {
		Map<String, String> module = getModuleData(sign);
		if (module == null) {
			return null;
		}
		ModuleBean bean = new ModuleBean();
		bean.setId(module.get("id"));
		bean.setModule_id(module.get("module_id"));
		bean.setTitle(module.get("name"));
		bean.setBrief(module.get("brief"));
		// Uses "icon" when "icon2" is missing or empty.
		bean.setIcon2(getMultiValue(module, "icon2", module.get("icon")));
		return bean;
	}

	/** 模块的页面: 配置"fragment"类(com.zenbefen.android.factory下的类名)，参数带sign；未配置时为null */
	public static Fragment getFragment(String sign) {
		Map<String, String> module = getModuleData(sign);
		if (module == null || TextUtils.isEmpty(module.get("fragment"))) {
			return null;
		}
		try {
			// Catching Throwable covers a missing class, a class that is not a Fragment and a
			// failing constructor; all of these log and return null.
			Fragment fragment = (Fragment) Class.forName(PACKAGE + module.get("fragment")).newInstance();
			Bundle args = new Bundle();
			// The module's own sign is passed on, which can differ from the argument when the
			// module was found by module_id.
			args.putString("sign", module.get("sign"));
			fragment.setArguments(args);
			return fragment;
		} catch (Throwable e) {
			LogUtil.e("module " + sign + ": " + e);
			return null;
		}
	}

	public static MainUI getMainUI() {
		return mainUI;
	}

	/** 首页: 按main_ui */
	public static Class<? extends Activity> getMainActivity() {
		String name;
		switch (mainUI) {
		case slide:
			name = "main.MainSlideActivity";
			break;
		case slideOnlyRight:
			name = "main.MainSlideOnlyRightActivity";
			break;
		default:
			name = "main.MainTabActivity";
			break;
		}
		try {
			return Class.forName(PACKAGE + name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// A missing activity class is not recovered from; the caller gets an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/** 底部标签最多几个；模块更多时最后一个标签是"更多" */
	public static int getTabCount() {
		int max = getMultiNum(template_map, "tabMaxCount", 5);
		// With tabMaxCount 5, seven modules give 4 tabs plus "more", while five modules give 5
		// tabs.
		return app_datas.size() > max ? max - 1 : app_datas.size();
	}

	/** 底部标签首页里不在标签上、从"更多"打开的模块 */
	public static boolean isMoreModule(String sign) {
		int index = new ArrayList<String>(app_datas.keySet()).indexOf(sign);
		// A sign that is not in app_datas also counts as a "more" module. With seven modules and
		// max 5, the fifth module (index 4) opens from "more".
		return index < 0 || index >= getTabCount();
	}

	public static boolean isAboutUs(String moduleType) {
		return "aboutus".equals(moduleType);
	}

	public static String getAboutUsUrl() {
		return getUrl(api_map, "baseset/aboutus_url");
	}

	/** Whether the address is on the content host (host): only the app's own pages get the location, and the web bridge's installs, apps, calls and payments. */
	public static boolean isOwnPage(String url) {
		// Only the host part is compared, ignoring case. An unparsable or empty host makes this
		// false for every URL.
		String own = Uri.parse(host).getHost();
		return own != null && url != null && own.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/** 侧滑菜单打开时内容露出的宽度: 屏宽减去菜单宽(template slideMenuWidth, dp) */
	public static int getSlideMenuWidth() {
		// The screen width minus the menu width passed through Util.toDip, with 200 when template
		// has no slideMenuWidth.
		return Variable.WIDTH - Util.toDip(getMultiNum(template_map, "slideMenuWidth", 200));
	}

	public static List<String> getGuidePicPath() {
		return guide_list;
	}

	/** 当前首页的侧滑菜单，在它上面的这些view里滑动不拉出菜单 */
	public static void setSlidingMenu(SlidingMenu menu) {
		slidingMenu = new WeakReference<SlidingMenu>(menu);
	}

	public static void addIngoreView(View view) {
		// Does nothing when no menu was set or it has been collected.
		SlidingMenu menu = slidingMenu == null ? null : slidingMenu.get();
		if (menu != null) {
			menu.addIgnoredView(view);
		}
	}

	public static void removeIngoreView(View view) {
		SlidingMenu menu = slidingMenu == null ? null : slidingMenu.get();
		if (menu != null) {
			menu.removeIgnoredView(view);
		}
	}

	/** 加载中的动画，加到给定的布局里 */
	public static View getLoadingGifView(Context context, LinearLayout layout) {
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		ProgressBar progress = new ProgressBar(context);
		layout.addView(progress, new LinearLayout.LayoutParams(Util.toDip(36), Util.toDip(36)));
		TextView text = new TextView(context);
		text.setText("加载中…");
		text.setTextColor(Color.GRAY);
		layout.addView(text);
		// Returns the ProgressBar, not the layout, so callers hold the spinning view itself.
		return progress;
	}
}
