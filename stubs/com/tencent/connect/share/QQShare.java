/* Stand-in for the Tencent QQ connect SDK (not served by any registry): only the members this app calls. */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares to QQ through the QQ client. No client is here: what is shared is kept in {@link #SHARED}
 * (what the platform received) and answered as complete; a share without a target URL is an error.
 */
public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final List<Bundle> SHARED = new ArrayList<Bundle>();

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        deliver(params, listener, SHARE_TO_QQ_TARGET_URL);
    }

    static void deliver(Bundle params, IUiListener listener, String urlKey) {
        String url = params.getString(urlKey);
        if (url == null || url.length() == 0) {
            listener.onError(new UiError(-6, "targetUrl is empty"));
            return;
        }
        synchronized (SHARED) {
            SHARED.add(params);
        }
        listener.onComplete(null);
    }
}
