/*
 * Loads a theme by reading a JSON asset through the application singleton's context and mapping it
 * onto ThemeStyle with fastjson; for example, getStyle("blue") reads "styles/style-blue".
 */
package com.zenbefen.android.factory.util.ui;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.views.css.ThemeStyle;

public class CssUtils {

	/**
	 * Parses the JSON asset named "styles/style-" plus the given name.
	 */
	public static ThemeStyle getStyle(String style){
		String json = FileHelper.readAssetFile(BaseApplication.getInstance(), "styles/style-"+style);
		return JSON.parseObject(json, ThemeStyle.class);
	}
}
