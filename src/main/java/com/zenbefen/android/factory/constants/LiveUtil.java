/*
 * Reads live-screen style values from configuration maps through ConfigureUtils and returns a
 * fixed fallback when a lookup throws. LoadLiveDetailStyle returns a string from the given module
 * map, while the two color methods return packed color ints. The main-color method reads the
 * shared ConfigureUtils.template_map. Each method is static and keeps no state, so calls can come
 * in any order.
 */
package com.zenbefen.android.factory.constants;

import android.graphics.Color;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class LiveUtil {
    /**
     * 直播间显示样式 0:旧版直播间往期样式，1:新版直播间往期样式
     *
     * @param module_data
     * @return
     */
    public static String LoadLiveDetailStyle(Map<String, String> module_data) {
        // The value starts at "0", so if getMultiValue throws, the swallowed exception leaves the
        // old-style value, which is also the default passed to the lookup.
        String LiveDetailStyle = "0";

        try {
            LiveDetailStyle = ConfigureUtils.getMultiValue(module_data,
                    "attrs/liveDetailStyle", "0");
        } catch (Exception e) {

        }

        return LiveDetailStyle;
    }


    /**
     * 主颜色
     *
     * @param module_data
     * @return
     */
    public static int ColorSchemeMainColor(Map<String, String> module_data) {
        // Color.WHITE is returned only when getMultiColor throws; otherwise whatever the lookup
        // returns for the empty default is passed through.
        int ColorSchemeMainColor = Color.WHITE;
        try {
            ColorSchemeMainColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map,
                    "colorScheme/main", "");
        } catch (Exception e) {

        }
        return ColorSchemeMainColor;
    }


    /**
     * listBackground
     *
     * @param module_data
     * @return
     */
    public static int ColorListbackgroundColor(Map<String, String> module_data) {
        int ColorListbackgroundColor = Color.WHITE;
        try {
            // The catch fallback Color.WHITE and the lookup default "#ffffff" both name white, so
            // a missing attrs/listBackground entry and a failed lookup end in the same color.
            ColorListbackgroundColor = ConfigureUtils.getMultiColor(module_data,
                    ModuleData.ListBackground, "#ffffff");
        } catch (Exception e) {

        }
        return ColorListbackgroundColor;
    }

}
