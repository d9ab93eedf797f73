// Stand-in for the AVOS (LeanCloud) SDK's PushService: records the default push target and the subscribed
// channels (read by tests). A push would open the channel's activity with the payload JSON in the intent extra
// "com.avos.avoscloud.Data"; nothing is pushed here.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {

    public static Class<? extends Activity> defaultPushCallback;
    public static Map<String, Class<? extends Activity>> channels = new LinkedHashMap<String, Class<? extends Activity>>();

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.put(channel, cls);
    }

    public static void unsubscribe(Context context, String channel) {
        channels.remove(channel);
    }
}
