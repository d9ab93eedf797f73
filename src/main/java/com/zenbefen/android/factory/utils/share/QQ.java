/*
 * Shares a title, summary, link and optional image to QQ through the Tencent SDK. The SDK objects
 * are created in the constructor, and again in send(Bundle) if both are still null. send maps the
 * bundle keys filled by ShareUtils.editParams onto QQShare parameters and calls shareToQQ on a new
 * thread. Completion and error are forwarded to shareListener, which ShareUtils.startShare sets
 * before send runs; cancel reports nothing.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;
import com.zenbefen.android.factory.variable.Variable;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

public class QQ extends IShare {

	public QQ(Activity activity) {
		super(activity);
		// Field initializers run after super() but before this body, so both fields are null here
		// and the SDK objects are always created in the constructor.
		if (mQQAuth == null && mQQShare == null) {
			mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
			mQQShare = new QQShare(activity, mQQAuth.getQQToken());
		}
	}

	private QQShare mQQShare = null;
	public QQAuth mQQAuth;

	@Override
	public String getName() {
		return getString(R.string.qq_plat);
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_QQ);
	}

	@Override
	public boolean isSessionValid() {
		return true;
	}

	@Override
	public void auth(AuthListener authListener, boolean getUerInfo) {

	}

	@Override
	public void send(Bundle bundle) {
		if (mQQAuth == null && mQQShare == null) {
			mQQAuth = QQAuth.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity);
			mQQShare = new QQShare(mActivity, mQQAuth.getQQToken());
		}
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, bundle.getString("title"));
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bundle.getString("content"));
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bundle.getString("content_url"));
		// The image key is left out when pic_url is empty, and editParams stores an empty string
		// in that case.
		if (!TextUtils.isEmpty(bundle.getString("pic_url"))) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, bundle.getString("pic_url"));
		}
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(mActivity, params, new IUiListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onComplete(Object arg0) {
						// shareListener passes the result to ShareUtils.handler as a Message,
						// which is how the toast reaches that handler's thread.
						shareListener.shareSuccess();
					}

					@Override
					public void onError(UiError arg0) {
						shareListener.shareFail();
					}

				});
			}
		}).start();

	}

	@Override
	public void send(String content, String lat, String lon, Bitmap bitmap, String pic_url) {

	}

	@Override
	public boolean byThirdApp() {
		return true;
	}

	@Override
	public int getIcon() {
		return 0;
	}

}
