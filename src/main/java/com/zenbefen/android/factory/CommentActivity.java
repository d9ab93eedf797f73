/*
 * Posts a comment. The send button checks the trimmed text, copies the content identifiers from
 * the launching bundle, and adds the logged-in user's token, id, name and avatar. It posts these
 * to the add-comment API. A valid reply sets RESULT_OK and goes back, and any reply or error
 * re-enables the button.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.constants.ApiConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;

/**
 * 写评论 (Go2Util.goToComment): sends the text as a comment on the content the bundle names (cmid, app_uniqueid,
 * mod_uniqueid, content_id, column_id; a reply also is_reply 1 and fid, the comment replied to) and closes.
 */
public class CommentActivity extends BaseSimpleActivity {

	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		actionBar.setTitle(bundle.getInt("is_reply", 0) == 1 ? "回复评论" : "写评论");
		mContent = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容", 0);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		for (String key : new String[] { "cmid", "app_uniqueid", "mod_uniqueid", "content_id", "column_id", "fid" }) {
			// Missing keys are sent as empty strings, so a plain comment carries an empty fid.
			params.put(key, bundle.getString(key, ""));
		}
		params.put("content", content);
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		params.put("member_id", Variable.SETTING_USER_ID);
		params.put("username", Variable.SETTING_USER_NAME);
		params.put("avatar", Variable.SETTING_USER_AVATAR);
		final View send = findViewById(R.id.comment_send);
		// The button stays disabled until a reply or error arrives, so a double tap cannot post
		// the comment twice.
		send.setEnabled(false);
		mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, ApiConstants.ADD_COMMENT_URL),
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						send.setEnabled(true);
						// isHogeValidData judges the reply body and is given 评论失败 as its failure
						// text. When it returns false, the screen stays open with the typed text
						// so the user can retry.
						if (ValidateHelper.isHogeValidData(mContext, response, "评论失败")) {
							showToast("评论成功", 0);
							setResult(RESULT_OK);
							goBack();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						send.setEnabled(true);
						ValidateHelper.showFailureError(mContext, error);
					}
				}, params);
	}
}
