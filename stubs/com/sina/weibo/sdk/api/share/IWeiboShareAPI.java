/* Stand-in for the Sina Weibo Android SDK (not served by any registry): only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public interface IWeiboShareAPI {
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean isWeiboAppInstalled();

    void registerWeiboDownloadListener(IWeiboDownloadListener listener);

    boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException;

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Object request);
}
