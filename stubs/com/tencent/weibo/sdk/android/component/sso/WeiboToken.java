/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
}
