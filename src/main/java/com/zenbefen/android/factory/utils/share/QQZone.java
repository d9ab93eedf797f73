/*
 * Shares an image-and-text post to Qzone through the Tencent SDK. The Tencent instance is made in
 * the constructor, or in send if it is still null. send copies title, content, content_url and
 * pic_url from the bundle prepared by ShareUtils.editParams into Qzone parameters, then calls
 * shareToQzone on a new thread. Completion and error go to shareListener; cancel is ignored.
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
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Map;

public class QQZone extends IShare {
	private Tencent mTencent;

	public QQZone(Activity activity) {
		super(activity);
		// mTencent has no initializer, so it is still null when this check runs in the
		// constructor.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, activity);
		}
	}

	@Override
	public String getName() {
		return getString(R.string.q_zone_plat);
	}

	@Override
	public boolean isSessionValid() {
		return true;
	}

	@Override
	public void auth(AuthListener authListener, boolean isgetUserInfo) {

	}

	@Override
	public void send(Bundle bundle) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, mActivity);
		}

		final Bundle params = new Bundle();
		// The image-text type is used for every send, whether or not an image URL is present.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, bundle.getString("title"));
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, bundle.getString("content"));
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, bundle.getString("content_url"));
		// The list stays empty when pic_url is empty, so it holds zero or one URL.
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(bundle.getString("pic_url"))) {
			params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, bundle.getString("pic_url"));
			list.add(bundle.getString("pic_url"));
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, list);

		new Thread(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQzone(mActivity, params, new IUiListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(UiError arg0) {
						// shareFail leads to the failure toast through ShareUtils.handler.
						shareListener.shareFail();
					}

					@Override
					public void onComplete(Object arg0) {
						shareListener.shareSuccess();
					}
				});

			}
		}).start();

	}

	@Override
	public void send(String content, String lat, String lon, Bitmap bitmap, String picPath) {

	}

	@Override
	public boolean byThirdApp() {
		return true;
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_QQZONE);
	}

	@Override
	public int getIcon() {
		return 0;
	}

}
