/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
    private final String accessToken;

    public AccountModel(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
