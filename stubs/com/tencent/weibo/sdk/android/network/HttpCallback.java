/* Stand-in for the Tencent Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object result);
}
