/*
 * Registers this device with JPush under a device-token alias. Its tag set is built from build
 * type, channel, ICCID, phone number and version name. If every tag passes validation, it sets
 * alias and tags, initializes JPush, then resumes or stops push from the stored is_receive_notify
 * preference.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.InitUtil;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInitUtil {

    public static void initJpush(Context c, SharedPreferenceService sf) {
        String debugOrRelease;
        if (Variable.IS_DEBUG) {
            debugOrRelease = "debug";
        } else {
            debugOrRelease = "release";
        }
        Util.logt("init", "该版本是：" + debugOrRelease);
        String phoneNum = Util.getPhoneNum(c);
        String iccid = Util.getICCID(c);
        // Placeholder digits are used for a missing phone number or ICCID, so these tags are never
        // empty.
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = "00000000000";
        }
        if (TextUtils.isEmpty(iccid)) {
            iccid = "00000000000000000000";
        }
        //debug or release, channel, iccid, phoneNum, version name
        String version_name = String.valueOf(Util.getVersionName(c)).replaceAll("\\.", "_");
        String[] tags = new  String[]{debugOrRelease, Util.getUmengChannel(c), iccid, phoneNum,version_name};
        // LinkedHashSet keeps the tag order and drops duplicate values.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tag : tags) {
            if (!InitUtil.isValidTagAndAlias(tag)) {
                // One invalid tag aborts the whole method, so alias, init and the push preference
                // are all skipped.
                return;
            }
            tagSet.add(tag);
        }
        JPushInterface.setAliasAndTags(c, Util.getDeviceToken(c), tagSet);
        JPushInterface.init(c);
        // Defaults to receiving notifications when the preference was never stored, and caches the
        // result in a global flag.
        Variable.IS_RECEIVE_NOTIFY = sf.get("is_receive_notify", true);
        if (Variable.IS_RECEIVE_NOTIFY) {
            openPush();
        } else {
            closePush();
        }
    }

    public static void openPush() {
        // Uses the application instance, so it can be called from anywhere without a Context.
        JPushInterface.resumePush(BaseApplication.getInstance());
        LogUtil.d("开启jpush推送");
    }

    public static void closePush() {
        JPushInterface.stopPush(BaseApplication.getInstance());
        LogUtil.d("关闭jpush推送");
    }

    public static void initJPush(Context context) {
        // Initializes JPush only, without setting alias, tags or the push preference.
        JPushInterface.init(context);
    }
}
