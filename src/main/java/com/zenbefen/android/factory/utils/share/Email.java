/*
 * Shares text by email through the system chooser. Because isSessionValid and byThirdApp both
 * return true, ShareUtils.startShare calls send(Bundle) at once and skips the edit screen. send
 * merges content and URL with ShareUtils.getContent, builds a message/rfc822 ACTION_SEND intent
 * and then calls finishActivity.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.SharePlatform;
import com.zenbefen.android.factory.utils.IShare;

import java.util.Map;

public class Email extends IShare {

	public Email(Activity activty) {
		super(activty);
	}

	@Override
	public String getName() {
		return getString(R.string.email_plat);
	}

	@Override
	public int getIcon(Map<String, Integer> map) {
		return map.get(SharePlatform.SHARE_EMAIL);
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
		// getContent puts content_url into the text when it is missing, because the email carries
		// only a body and no separate link field.
		String content = ShareUtils.getContent(mActivity, bundle.getString("content"), bundle.getString("content_url"));
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share));
		email.putExtra(android.content.Intent.EXTRA_TEXT, content);
		email.setType("message/rfc822");
		mActivity.startActivity(Intent.createChooser(email, ""));
		finishActivity();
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
