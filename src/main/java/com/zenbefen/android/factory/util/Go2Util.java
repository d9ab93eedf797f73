package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 页面跳转。页面名 X 对应 com.zenbefen.android.factory.XActivity，参数Bundle作为intent的"extra"传过去。
 * join 把 (sign, 页面名, 参数) 拼成一个链接 "factory://sign/页面名?k=v&..."，goTo 解析它打开页面;
 * 页面名为空时用模块配置的"detail"，模块没有详情页但有"fragment"时在ModuleActivity里打开模块。
 */
public class Go2Util {

	public static final String LINK_PREFIX = "factory://";
	private static final String PACKAGE = "com.zenbefen.android.factory.";
	private static final String NOT_CONFIGURED = "该模块未配置";

	public static String join(String sign, String className, Map<String, String> params) {
		StringBuilder link = new StringBuilder(LINK_PREFIX).append(encode(sign)).append('/').append(encode(className));
		if (params != null) {
			char separator = '?';
			for (Map.Entry<String, String> param : params.entrySet()) {
				link.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
				separator = '&';
			}
		}
		return link.toString();
	}

	/**
	 * 打开内容: outlink不为空时在网页里打开它(或它本身是join的链接)，否则打开link; goTarget不为空时代替链接里的页面名
	 */
	public static void goTo(Context context, String link, String outlink, String goTarget, Bundle extras) {
		Bundle bundle = extras == null ? new Bundle() : extras;
		if (!TextUtils.isEmpty(outlink)) {
			// An outlink that is itself an in-app link is parsed as the link, with outlink emptied
			// so the call does not recurse again.
			if (outlink.startsWith(LINK_PREFIX)) {
				goTo(context, outlink, "", goTarget, extras);
			} else {
				bundle.putString("url", outlink);
				startDetailActivity(context, "", "Web", null, bundle);
			}
			return;
		}
		if (TextUtils.isEmpty(link) || !link.startsWith(LINK_PREFIX)) {
			return;
		}
		String rest = link.substring(LINK_PREFIX.length());
		String query = "";
		// The query is cut off before looking for '/', so the path holds only "sign/page".
		int q = rest.indexOf('?');
		if (q >= 0) {
			query = rest.substring(q + 1);
			rest = rest.substring(0, q);
		}
		int slash = rest.indexOf('/');
		String sign = decode(slash < 0 ? rest : rest.substring(0, slash));
		String className = slash < 0 ? "" : decode(rest.substring(slash + 1));
		// An empty query splits into one empty pair, which the eq > 0 test skips, as it skips
		// pairs lacking '=' or a key. Only the first '=' splits, so values may hold more.
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				bundle.putString(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
		if (!TextUtils.isEmpty(goTarget)) {
			className = goTarget;
		}
		Map<String, String> module = ConfigureUtils.getModuleData(sign);
		if (TextUtils.isEmpty(className)) {
			// An empty page falls back to the "detail" setting of the module found by sign.
			className = ConfigureUtils.getMultiValue(module, "detail", "");
		}
		if (TextUtils.isEmpty(className)) {
			// A module with no detail page but with a "fragment" opens inside ModuleActivity under
			// the module's own "sign".
			if (module != null && !TextUtils.isEmpty(module.get("fragment"))) {
				bundle.putString("sign", module.get("sign"));
				start(context, ModuleActivity.class, bundle, -1);
			} else {
				CustomToast.showToast(context, NOT_CONFIGURED, 100);
			}
			return;
		}
		startDetailActivity(context, sign, className, null, bundle);
	}

	public static void startDetailActivity(Context context, String sign, String className, Map<String, String> params,
			Bundle bundle) {
		// -1 means no result is wanted; start treats any negative code as a plain start.
		startDetailActivityForResult(context, sign, className, params, bundle, -1);
	}

	public static void startDetailActivityForResult(Context context, String sign, String className,
			Map<String, String> params, Bundle bundle, int requestCode) {
		Class<?> activity;
		try {
			// For example, page "Web" resolves to com.zenbefen.android.factory.WebActivity.
			// Catching Throwable also covers errors raised while loading the class.
			activity = Class.forName(PACKAGE + className + "Activity");
		} catch (Throwable e) {
			LogUtil.e("no screen " + className + ": " + e);
			CustomToast.showToast(context, NOT_CONFIGURED, 100);
			return;
		}
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				bundle.putString(param.getKey(), param.getValue());
			}
		}
		// A "sign" already in the bundle, for example from a link's query, is kept; the argument
		// only fills it in when it is absent.
		if (!bundle.containsKey("sign") && !TextUtils.isEmpty(sign)) {
			bundle.putString("sign", sign);
		}
		start(context, activity, bundle, requestCode);
	}

	private static void start(Context context, Class<?> activity, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, activity);
		intent.putExtra(Constants.EXTRA, bundle);
		// startActivityForResult and the transition exist only on an Activity; other contexts need
		// FLAG_ACTIVITY_NEW_TASK to start an activity at all.
		if (context instanceof Activity) {
			if (requestCode >= 0) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void goLoginActivity(Context context, String sign) {
		startDetailActivity(context, sign, "Login", null, null);
	}

	public static void goUserCenterActivity(Context context, String sign) {
		startDetailActivity(context, sign, "UserCenterForWX", null, null);
	}

	/** 分享: bundle带 title, content, content_url, pic_url, module；shareMap放在"share_map" */
	public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (shareMap != null) {
			// The map is copied into a HashMap so the extra is Serializable whatever Map type the
			// caller passed.
			bundle.putSerializable(Constants.VOD_SHARE_MAP, (Serializable) new HashMap<String, String>(shareMap));
		}
		startDetailActivity(context, sign, "Share", null, bundle);
	}

	/** 评论页(CommentActivity)；fromBottom时从底部滑入 */
	public static void goToComment(Context context, String sign, boolean fromBottom, Bundle bundle) {
		startDetailActivity(context, sign, "Comment", null, bundle);
		if (fromBottom && context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}

	/** 二维码扫描(CaptureActivity) */
	public static void gotoEWM(Context context) {
		startDetailActivity(context, "", "Capture", null, null);
	}

	/** 推送点开: 网页链接，或模块的内容详情；都没有时打开应用 */
	public static void goToForPush(Context context, String moduleId, String id, String outlink, boolean inApp) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(Constants.ISPUSH, !inApp);
		if (!TextUtils.isEmpty(outlink)) {
			goTo(context, "", outlink, "", bundle);
		} else if (!TextUtils.isEmpty(moduleId)) {
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (!TextUtils.isEmpty(id)) {
				params.put("id", id);
			}
			goTo(context, join(moduleId, "", params), "", "", bundle);
		} else {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * null becomes "", and spaces become '+', which URLDecoder in decode turns back into spaces.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Malformed escapes such as a lone '%' make URLDecoder throw; the raw text is then kept.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
