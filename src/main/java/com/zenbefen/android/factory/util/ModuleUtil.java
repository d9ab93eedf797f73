package com.zenbefen.android.factory.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Module helpers for list and card rows.
 */
public class ModuleUtil {

    /**
     * Shows the kind of content (视频, 直播, 投票, 图集, 专题) for the module id in the label; news and
     * unknown modules hide it.
     */
    public static void getModuleLabModuleText(String moduleId, TextView textView) {
        // Without a label view there is nothing to do.
        if (textView == null) {
            return;
        }
        String text = null;
        if (!TextUtils.isEmpty(moduleId)) {
            // The match is by prefix, e.g. "vod_2" counts as a video. None of these prefixes
            // overlap, so their order does not matter.
            if (moduleId.startsWith("vod")) {
                text = "视频";
            } else if (moduleId.startsWith("live")) {
                text = "直播";
            } else if (moduleId.startsWith("vote")) {
                text = "投票";
            } else if (moduleId.startsWith("tuji")) {
                text = "图集";
            } else if (moduleId.startsWith("special")) {
                text = "专题";
            }
        }
        if (text == null) {
            // A null or empty id, and any other prefix, hides the label.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
