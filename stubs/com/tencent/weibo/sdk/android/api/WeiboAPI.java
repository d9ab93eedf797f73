/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts to Tencent Weibo. No Weibo service is here: a post with a token is kept in {@link #POSTED}
 * (what the platform received) and answered as a success; without a token it fails.
 */
public class WeiboAPI {
    public static final List<String> POSTED = new ArrayList<String>();
    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    /**
     * Only content and callback are used; the SDK sends the other fields with the post.
     */
    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncFlag, int syncQzone, HttpCallback callback, Class<?> cls, int resultType) {
        post(content, callback);
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude,
            Bitmap pic, int syncFlag, int syncQzone, HttpCallback callback, Class<?> cls, int resultType) {
        post(content, callback);
    }

    public boolean isAuthorizeExpired(Context context) {
        return TextUtils.isEmpty(account.getAccessToken());
    }

    private void post(String content, HttpCallback callback) {
        boolean ok = !TextUtils.isEmpty(account.getAccessToken());
        if (ok) {
            POSTED.add(content);
        }
        if (callback != null) {
            callback.onResult(new ModelResult(ok, false, ok ? "" : "no access token"));
        }
    }
}
