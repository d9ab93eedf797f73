// Stand-in for the Umeng analytics SDK's MobclickAgent: only the members the app calls. Nothing is sent;
// events are counted locally, and online parameters are empty.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** Events the app reported, in order (read by tests). */
    public static List<String> events = new ArrayList<String>();
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return "";
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /**
     * Empty, unlike Umeng's agent, which times sessions with onResume and onPause.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
