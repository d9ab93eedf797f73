/*
 * Checks whether input text is a phone number of the expected shape.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckUtil {

	// 11位手机号，1开头
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Null or empty gives false. The text is trimmed before matching, so 11 valid digits with
	 * spaces around them pass, and a second digit of 0 to 2 fails.
	 */
	public static boolean checkPHONE(String phone) {
		return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
	}
}
