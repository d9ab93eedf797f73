/* Stand-in for the Tencent QQ connect SDK (not served by any registry): only the members this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

/**
 * Shares to QQ zone (like {@link QQShare}, what is shared is kept in QQShare.SHARED) and signs in with QQ. No
 * QQ client is here: login answers as a user who cancelled.
 */
public class Tencent {
    private final QQShare share;

    private Tencent(String appId) {
        share = new QQShare(null, null);
    }

    public static Tencent createInstance(String appId, Context context) {
        // The app id and context are ignored here; the SDK keeps them.
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share.shareToQQ(activity, params, listener);
    }
}
