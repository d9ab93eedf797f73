/*
 * Checks that a push tag or alias is non-empty and uses only allowed characters.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 推送标签、别名的检查
 */
public class InitUtil {

	// 标签与别名只允许字母、数字、下划线和汉字
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_]+$");

	public static boolean isValidTagAndAlias(String s) {
		// For example, "news_1" passes and "a-b" fails.
		return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
	}
}
