/*
 * Opens the device's messaging app with the share text filled in. send first tries an ACTION_VIEW
 * intent with the mms-sms type. If starting that throws, it falls back to an ACTION_SENDTO smsto:
 * intent, and if that also fails the exception is only printed. It reports a valid session and
 * third-party sending, so startShare calls send directly.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

public class SMS extends IShare {

	public SMS(Activity activty) {
		super(activty);
	}

	@Override
	public String getName() {
		return getString(R.string.sms_plat);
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
		// The URL is folded into the body because the sms_body extra is the only text passed on.
		String content = ShareUtils.getContent(mActivity, bundle.getString("content"), bundle.getString("content_url"));
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", content);
			intent.setType("vnd.android-dir/mms-sms");
			mActivity.startActivity(intent);
			finishActivity();
		} catch (Exception ex) {
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.putExtra("sms_body", content);
				intent.setData(Uri.parse("smsto:" + Uri.encode("000")));
				// This flag marks the messaging activity to be cleared from the task when the task
				// is reset.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				mActivity.startActivity(intent);
				finishActivity();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_MESSAGE);
	}
}
