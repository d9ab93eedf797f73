/* Stand-in for the Sina Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Sign-in through the Weibo client. No client is here: authorize answers as a user who cancelled,
 * unless a test has set the answer with {@link #setNextResult(Bundle)}.
 */
public class SsoHandler {
    private static Bundle nextResult;

    public SsoHandler(Activity activity, WeiboAuth auth) {
    }

    /** For tests only: the authorisation answer (access_token, expires_in, uid) the next authorize gives. */
    public static void setNextResult(Bundle result) {
        nextResult = result;
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle result = nextResult;
        nextResult = null;
        if (result == null) {
            listener.onCancel();
        } else {
            listener.onComplete(result);
        }
    }

    /**
     * Empty here; in the SDK this passes the client's answer to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
