/*
 * Receives JPush broadcasts, logs each action with all its extras, and acts only when a
 * notification is opened. In that case it parses the extra payload into a module id, content id
 * and optional web link, then hands them to Go2Util for navigation.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "Wuxi_jpush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logs the action together with every extra from the bundle.
        Util.logt(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Util.logt(TAG, "接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Util.logt(TAG, "接收UnRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Util.logt(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Util.logt(TAG, "接收到推送下来的通知");
            // The notification id is stored as an int, so it is read with getInt.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Util.logt(TAG, "接收到推送下来的通知的ID: " + notificationId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Util.logt(TAG, "用户点击打开了通知");
            // Errors while handling an opened notification are caught and printed, so the receiver
            // does not throw.
            try {
                jPushNotification(context, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Util.logt(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Util.logt(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 推送通知处理
     */
    private static void jPushNotification(Context c, Bundle bundle) {


        String id = null;
        String module_id = null;
        String outlink = null;

        String value = bundle.getString(JPushInterface.EXTRA_EXTRA);  //返回一个{“module_id”:"content_id"}
        // Any payload containing web is parsed as JSON, and its web value becomes the outlink; a
        // parse failure leaves outlink null.
        if (value != null && value.contains("web")) {
            try {
                JSONObject objNotify = new JSONObject(value);
                outlink = objNotify.getString("web");
            } catch (Exception e) {

            }
        }

        if (!TextUtils.isEmpty(value)) {
            // Braces and quotes are stripped, then the payload is split on colons: {"news":"123"}
            // becomes news:123, giving module_id news and id 123. A single part sets only
            // module_id, and three or more parts, such as a link containing a colon, set neither.
            value = value.replace("{", "").replace("}", "").replace("\"", "");
            String notifyValues[] = value.split(":");
            if (notifyValues != null && notifyValues.length == 2) {
                module_id = notifyValues[0];
                id = notifyValues[1];
            } else if (notifyValues != null && notifyValues.length == 1) {
                module_id = notifyValues[0];
            }
        }
        // Called on every opened notification, even when all three values are null.
        Go2Util.goToForPush(c, module_id, id, outlink, false);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                // The notification id is read as an int; every other key is read as a string.
                sb.append("\n" + key + ":" + bundle.getInt(key));
            } else {
                sb.append("\n" + key + ":" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
