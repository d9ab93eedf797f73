/*
 * Turns a payment result string into a JSONObject of its key=value parts.
 */
package com.zenbefen.android.factory.alipay;

import org.json.JSONObject;

/**
 * 支付宝返回结果的解析
 */
public class Result {

	/**
	 * 把"resultStatus={9000};memo={...};result={...}"这样的结果转成JSON：键为等号前的名字，值为花括号里的内容
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		if (src == null) {
			return json;
		}
		try {
			// split is a regular expression, and the string is cut before braces are read, so a
			// separator inside braces splits a value; e.g. "resultStatus={9000};memo={}" with ";"
			// gives resultStatus "9000" and memo "".
			for (String item : src.split(split)) {
				int eq = item.indexOf("=");
				if (eq <= 0) {
					continue;
				}
				String key = item.substring(0, eq).trim();
				String value = item.substring(eq + 1).trim();
				if (value.startsWith("{") && value.endsWith("}")) {
					value = value.substring(1, value.length() - 1);
				}
				json.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
