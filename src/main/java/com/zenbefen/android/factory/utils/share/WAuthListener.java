/*
 * Adapts the Weibo SDK's sign-in callbacks to IShare.AuthListener. A valid token is saved with
 * AccessTokenKeeper, then onComplete is called. Cancelling, an invalid token or an SDK error each
 * show a toast first, then call onCancel or onFail.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * Sina Weibo sign-in answer: keeps the token where SinaWeibo reads it and tells the waiting
 * platform.
 */
public class WAuthListener implements WeiboAuthListener {
	private IShare.AuthListener authListener;
	private Activity mActivity;

	public WAuthListener(IShare.AuthListener authListener, Activity activity) {
		this.authListener = authListener;
		this.mActivity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		// A token that parses but is not session-valid counts as a failure, the same as none.
		if (accessToken == null || !accessToken.isSessionValid()) {
			CustomToast.showToast(mActivity, "授权失败", 101);
			authListener.onFail();
			return;
		}
		// Saving before onComplete lets the listener read the token back at once.
		AccessTokenKeeper.writeAccessToken(mActivity, accessToken);
		authListener.onComplete();
	}

	@Override
	public void onCancel() {
		CustomToast.showToast(mActivity, "取消授权", 100);
		authListener.onCancel();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		CustomToast.showToast(mActivity, "授权失败", 101);
		authListener.onFail();
	}
}
