/*
 * Debug logging under one tag; each method writes nothing unless Variable.IS_DEBUG is set.
 */
package com.zenbefen.android.factory.util;

import android.util.Log;

import com.zenbefen.android.factory.variable.Variable;

/**
 * 调试日志，只在调试版本输出
 */
public class LogUtil {

	private static final String TAG = "factory";

	public static void d(String msg) {
		if (Variable.IS_DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (Variable.IS_DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/**
	 * 格式中的%0、%1…依次换成参数
	 */
	public static void log(String format, Object... args) {
		if (Variable.IS_DEBUG) {
			Log.i(TAG, format(format, args));
		}
	}

	/**
	 * Placeholders are replaced in argument order: format("%0 of %1", 3, 10) gives "3 of 10". A
	 * placeholder with no argument stays as written.
	 */
	static String format(String format, Object... args) {
		String msg = String.valueOf(format);
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				msg = msg.replace("%" + i, String.valueOf(args[i]));
			}
		}
		return msg;
	}
}
