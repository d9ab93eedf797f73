/* Stand-in for the Sina Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
