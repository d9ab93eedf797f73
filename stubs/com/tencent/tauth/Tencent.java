/* Stand-in for the Tencent QQ connect SDK (not served by any registry): only the members this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

/**
 * Shares to QQ zone (like {@link QQShare}, what is shared is kept in QQShare.SHARED) and signs in with QQ. No
 * QQ client is here: login answers as a user who cancelled, unless a test has set the answer with
 * {@link #setNextLogin(JSONObject)}.
 */
public class Tencent {
    private static JSONObject nextLogin;
    private final QQShare share;

    private Tencent(String appId) {
        share = new QQShare(null, null);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** For tests only: the answer (openid, access_token, expires_in) the next login gives. */
    public static void setNextLogin(JSONObject answer) {
        nextLogin = answer;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = nextLogin;
        nextLogin = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share.shareToQQ(activity, params, listener);
    }
}
