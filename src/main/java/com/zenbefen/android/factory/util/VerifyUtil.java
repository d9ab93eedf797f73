package com.zenbefen.android.factory.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picture verification code: fetches a code picture with its session id ({session_id, img}, or an
 * array holding it), shows it with an input box, and hands the typed code and the session id to
 * the listener.
 */
public class VerifyUtil {

	public interface VerifyListener {
		/** the code the user typed, and the session it belongs to */
		void onVerifyListener(String ver, String sessionId);

		/** no code picture could be had */
		void onVerifyFail();

		/** the code dialog has closed */
		void onVerifyDlgCallBack();
	}

	/**
	 * @param verifyType the vote's verify_type, passed on with the request as "verify_type"
	 * @param requestUtil the caller's request util; null makes one for the context
	 */
	public static void getVerifyCode(final Context context, String url, String verifyType,
			final VerifyListener listener, DataRequestUtil requestUtil) {
		if (requestUtil == null) {
			requestUtil = DataRequestUtil.getInstance(context);
		}
		// The parameter is joined with "&", so url must already hold its query string.
		requestUtil.request(url + "&verify_type=" + verifyType, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				String sessionId = "";
				String img = "";
				try {
					// An array answer uses its first item. An empty or malformed answer throws and
					// leaves sessionId empty, which ends in onVerifyFail.
					JSONObject obj = t.trim().startsWith("[") ? new JSONArray(t).getJSONObject(0) : new JSONObject(t);
					sessionId = JsonUtil.parseJsonBykey(obj, "session_id");
					img = JsonUtil.parseJsonBykey(obj, "img");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the session id decides this. A missing img still opens the dialog, with a
				// blank picture.
				if (Util.isEmpty(sessionId)) {
					listener.onVerifyFail();
				} else {
					showDialog(context, sessionId, img, listener);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				listener.onVerifyFail();
			}
		});
	}

	/**
	 * The context must be able to show a dialog, such as an Activity.
	 */
	private static void showDialog(Context context, final String sessionId, String img, final VerifyListener listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView codeImg = new ImageView(context);
		// The picture box and the loaded image share the same 120 x 40 dip size.
		layout.addView(codeImg, new LinearLayout.LayoutParams(Util.toDip(120), Util.toDip(40)));
		ImageLoaderUtil.loadingImg(context, img, codeImg, Util.toDip(120), Util.toDip(40));
		final EditText codeEdit = new EditText(context);
		codeEdit.setHint("请输入验证码");
		layout.addView(codeEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		new AlertDialog.Builder(context).setTitle("验证码").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The code is trimmed and passed on even when it is empty. The dismiss
						// listener runs on every close, so onVerifyDlgCallBack comes after this
						// call on 确定, and runs alone on 取消 or back.
						listener.onVerifyListener(codeEdit.getText().toString().trim(), sessionId);
					}
				}).setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						listener.onVerifyDlgCallBack();
					}
				}).show();
	}
}
