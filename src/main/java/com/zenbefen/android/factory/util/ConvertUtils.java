/*
 * Converts text to numbers and booleans without throwing; any failure, including null text, gives
 * a default.
 */
package com.zenbefen.android.factory.util;

/**
 * 字符串到数值、布尔值的转换，转换不了时给默认值
 */
public class ConvertUtils {

	public static int toInt(String s) {
		return toInt(s, 0);
	}

	/**
	 * "12" parses directly. "3.9" falls back to double and truncates to 3, and "-3.9" to -3. Null
	 * throws inside the try and gives defValue.
	 */
	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			try {
				return (int) Double.parseDouble(s.trim());
			} catch (Exception e2) {
				return defValue;
			}
		}
	}

	public static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0L;
		}
	}

	public static float toFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/**
	 * "1"或"true"为真
	 */
	public static boolean toBoolean(String s) {
		return toBoolean(s, false);
	}

	/**
	 * The text is trimmed; "1" or "true" in any case is true, and other text such as "yes" is
	 * false. Null or blank gives defValue.
	 */
	public static boolean toBoolean(String s, boolean defValue) {
		if (s == null || s.trim().length() == 0) {
			return defValue;
		}
		s = s.trim();
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static String toString(Object o) {
		return o == null ? "" : String.valueOf(o);
	}
}
