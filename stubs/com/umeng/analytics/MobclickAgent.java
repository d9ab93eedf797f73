// Stand-in for the Umeng analytics SDK's MobclickAgent: only the members the app calls. Nothing is sent;
// events and page resumes are counted locally, and online parameters come from setOnlineParam (tests) or are empty.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Events the app reported, in order (read by tests). */
    public static List<String> events = new ArrayList<String>();
    private static Map<String, String> onlineParams = new HashMap<String, String>();
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        String value = onlineParams.get(key);
        return value == null ? "" : value;
    }

    /** Gives an online parameter the value the Umeng console would have sent. */
    public static void setOnlineParam(String key, String value) {
        onlineParams.put(key, value);
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
