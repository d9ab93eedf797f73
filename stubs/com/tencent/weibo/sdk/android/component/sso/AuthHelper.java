/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

/**
 * Sign-in through the Tencent Weibo client. No client is here: auth answers as a user who
 * cancelled (onAuthFail), unless a test has set a token with {@link #setNextToken(WeiboToken)}.
 */
public class AuthHelper {
    private static OnAuthListener listener;
    private static WeiboToken nextToken;

    /** For tests only: the token the next auth passes. */
    public static void setNextToken(WeiboToken token) {
        nextToken = token;
    }

    /**
     * The id and secret are ignored; the SDK signs in with them.
     */
    public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
        listener = l;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static boolean auth(Context context, String name) {
        OnAuthListener l = listener;
        if (l == null) {
            return false;
        }
        WeiboToken token = nextToken;
        nextToken = null;
        if (token == null) {
            l.onAuthFail(-1, "cancelled");
        } else {
            l.onAuthPassed(name, token);
        }
        return true;
    }
}
