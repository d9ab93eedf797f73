/*
 * Looks up resource ids in the app's own package through Resources.getIdentifier.
 */
package com.zenbefen.android.factory.ui.util;

import android.content.Context;

/**
 * 按名字取资源id（名字带扩展名时去掉扩展名），没有时为0
 */
public class ReflectResourceUtil {

	public static int getDrawableId(Context c, String name) {
		return getId(c, name, "drawable");
	}

	public static int getStringId(Context c, String name) {
		return getId(c, name, "string");
	}

	public static int getColorId(Context c, String name) {
		return getId(c, name, "color");
	}

	private static int getId(Context c, String name, String type) {
		if (name == null) {
			return 0;
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name like ".x" whole; "icon.png" becomes "icon".
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}
}
