/*
 * Drives one phone-number form that, depending on intent extras, registers a new account, resets a
 * forgotten password, or binds or rebinds a mobile number for the logged-in user. The send-code
 * link checks the number, asks the server first whether it is already bound when in bind mode,
 * then requests an SMS code and starts a once-per-second countdown that disables the link. The
 * send time and number are kept in shared preferences, so a reopened screen resumes the remaining
 * countdown. Submit validates the input and routes to one request method, whose callbacks dismiss
 * the shared progress dialog.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.CheckUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileRegisterForElineActivity extends BaseSimpleActivity {

	@InjectByName
	private EditText register_mobile_et, register_pwd_et, register_verify_et;
	@InjectByName
	private Button register_btn;
	@InjectByName
	private TextView register_send_verify;
	/**
	 * Shared by every request method; each callback closes it through dismissDialog.
	 */
	private ProgressDialog mDialog;
	/**
	 * isForget comes from the "isForget" extra or an "id" extra of "1" and picks the reset and
	 * retrieve-code endpoints; isFromBind picks the bind flows and the bound check before a code
	 * is sent.
	 */
	private boolean isForget, isFromBind;
	private String isForPwdId;
	/**
	 * Seconds left before a code may be resent; the timer thread decrements it and hideTimeBtn
	 * restores it to DEFAULT_TIME_DELAY.
	 */
	private int countdown = DEFAULT_TIME_DELAY;
	private Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Epoch milliseconds of the last code request, where 0 means no countdown is pending;
	 * startTimeTask uses it to tell a new send from a resumed one.
	 */
	private long lastSendTime;
	/**
	 * Preference keys that carry the send time and number across instances of this screen.
	 */
	public static String VERIFY_SP_NAME = "verify_sp_time", VERIFY_SP_PHONE = "verify_sp_phone";
	public static int DEFAULT_TIME_DELAY = 60;
	/**
	 * Built on the main thread, so the timer thread reaches the views only through its messages:
	 * what 0 ends the countdown and what 1 shows the seconds left.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideTimeBtn();
				break;
			case 1:
				String text = "重新发送验证码(" + countdown + ")";
				register_send_verify.setText(text);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_register);
		// Adds this screen to the list handled by LoginBaseActivity.clearLoginActivities, which
		// runs after a registration that has no login callback.
		LoginBaseActivity.activities.add(this);
		isForget = getIntent().getBooleanExtra("isForget", false);
		isFromBind = getIntent().getBooleanExtra("isFromBind", false);
		isForPwdId = getIntent().getStringExtra("id");
		if (TextUtils.equals("1", isForPwdId)) {
			isForget = true;
		}
		if (isForget) {
			actionBar.setTitle("忘记密码");
		} else {
			actionBar.setTitle("注册");
		}
		// No code in this class assigns the annotated view fields, so setListener and initTimeTask
		// must come after this call.
		Injection.init(this);
		setListener();
		// 定时任务
		initTimeTask();
	}

	private void initTimeTask() {
		lastSendTime = mSharedPreferenceService.get(VERIFY_SP_NAME, (long) 0);
		String lastSendPhone = mSharedPreferenceService.get(VERIFY_SP_PHONE, "");
		if (lastSendTime != 0) {// 与上次验证时间做比较
			long nowtime = System.currentTimeMillis();
			// Example: sent 15 s ago gives 15, so countdown becomes 45 and the stored number is
			// restored. At 60 s or more, within the first second, or with the clock set back,
			// lastSendTime is cleared so the next send stores fresh values.
			long secondsSinceSent = (nowtime - lastSendTime) / 1000;
			// 在60秒间隔内展示定时任务
			if (secondsSinceSent > 0 && secondsSinceSent < DEFAULT_TIME_DELAY) {
				countdown = (int) (DEFAULT_TIME_DELAY - secondsSinceSent);
				startTimeTask(lastSendPhone);
			} else {
				lastSendTime = 0;
			}
		}
	}

	/**
	 * Runs through the handler when the count reaches zero; resetting countdown makes the next
	 * send start again at the full delay.
	 */
	private void hideTimeBtn() {
		countdown = DEFAULT_TIME_DELAY;
		register_send_verify.setClickable(true);
		register_send_verify.setText("发送验证码");
		register_send_verify.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
	}

	private void startTimeTask(String tel) {
		// A new send stores its time and number; a resumed one instead refills the number field
		// with the stored number and moves the cursor to its end.
		if (lastSendTime == 0) {// 存储首次验证时间
			lastSendTime = System.currentTimeMillis();
			mSharedPreferenceService.put(VERIFY_SP_NAME, lastSendTime);
			mSharedPreferenceService.put(VERIFY_SP_PHONE, tel);
		} else {
			register_mobile_et.setText(tel);
			register_mobile_et.setSelection(tel.length());
		}
		// A java.util.Timer cannot schedule again once cancelled, and the tick at zero cancels it,
		// so each countdown gets a new one.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// The first tick runs at once, so 60 shows as 59 straight away; at zero the timer
				// stops and the stored values are cleared, so a reopened screen does not resume.
				countdown = countdown - 1;
				if (countdown == 0) {
					msg.what = 0;
					timer.cancel();
					mSharedPreferenceService.put(VERIFY_SP_NAME, (long) 0);
					mSharedPreferenceService.put(VERIFY_SP_PHONE, "");
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
		// The link stays grey and unclickable until hideTimeBtn re-enables it.
		register_send_verify.setTextColor(Color.parseColor("#c6c6c6"));
		register_send_verify.setClickable(false);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		finish();
	}

	private void setListener() {
		// The theme colour "colorScheme/main" is used, with white when it is absent.
		register_btn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		register_send_verify.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		if (isForget) {
			register_btn.setText("重置密码");
			register_pwd_et.setHint(("请输入新密码"));
			register_mobile_et.setHint("请填写已绑定手机号");

		}

		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.hideSoftInput(register_mobile_et);
				String mobile = register_mobile_et.getText().toString();
				String pwd = register_pwd_et.getText().toString();
				String verifyCode = register_verify_et.getText().toString();
				// Number and password are checked before the code; reset wins over bind when both
				// flags are set, and bind becomes rebind once a mobile is already stored for the
				// user.
				if (!judgeInput(mobile, pwd)) {
					return;
				}
				if (TextUtils.isEmpty(verifyCode)) {
					showToast("请输入验证码", 0);
					return;
				}
				if (isForget) {
					onResetAction(mobile, pwd, verifyCode);
				} else if (isFromBind) {
					if (TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
						onBindMobileAction(mobile, pwd, verifyCode);
					} else {
						onReBindMobileAction(mobile, pwd, verifyCode);
					}
				} else {
					onRegisterAction(mobile, pwd, verifyCode);
				}
			}
		});
		register_send_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String tel = register_mobile_et.getText().toString();

				if (TextUtils.isEmpty(tel)) {
					showToast("请输入手机号", 0);
					return;
				}
				if (!CheckUtil.checkPHONE(tel)) {
					showToast("手机号格式不正确", 0);
					return;
				}
				// Bind mode sends a code only after the server reports the number unbound.
				if (isFromBind) {
					onCheckBindAction(tel);
				} else {
					sendCodeAction();
				}

			}
		});
	}

	/**
	 * URL-encodes a query value as UTF-8; if the encoding is unsupported the raw value is returned
	 * instead.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Leaves mDialog holding the closed dialog rather than setting it to null.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
		}
	}

	private void onResetAction(String mobile, String pwd, String verifyCode) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_pwd_reseting, false, true, null);
		// The query carries the number and the code, the code under two parameter names; the
		// password travels in the posted params map.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind_retrieve") + "&member_name=" + encodeParam(mobile) + "&mobile_verifycode=" + encodeParam(verifyCode) + "&verifycode=" + encodeParam(verifyCode);
		// the password goes in the posted form, not in the address
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", pwd);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				dismissDialog();
				try {
					// A valid response clears the in-memory session and every stored UserBean row,
					// so the user must log in again with the new password; a thrown exception is
					// only printed and the screen stays open.
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						showToast("重置密码成功", 0);
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.IS_EXIST_PASSWORD = "";
						Variable.SETTING_USER_MOBILE = "";
						fdb.deleteByWhere(UserBean.class, null);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				// Every request reports failure this way: one message with no connectivity,
				// another for other errors.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, params);
	}

	private void onRegisterAction(String mobile, String pwd, String verifyCode) {
		String typeName = "";
		try {
			// type_name stays empty if encoding fails.
			typeName = Util.enCodeUtf8("手机");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		dismissDialog();
		mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_registing, false, true, null);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_register") + "&member_name=" + encodeParam(mobile) + "&type=shouji" + "&type_name=" + typeName + "&mobile_verifycode=" + encodeParam(verifyCode) + "&avatar=" + "&signature=";
		// the password goes in the posted form, not in the address
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", pwd);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				dismissDialog();
				try {
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						// The first bean in the response becomes the session; IS_EXIST_PASSWORD is
						// "1" because the account was just created with a password, and clearing
						// the table first leaves a single stored user.
						UserBean bean = UserJsonUtil.getSettingList(t).get(0);
						// 保存用户信息在内存中
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_NAME = bean.getNick_name();
						Variable.SETTING_USER_TOKEN = bean.getAccess_token();
						Variable.IS_EXIST_PASSWORD = "1";
						Variable.SETTING_USER_MOBILE = bean.getMobile();
						// 保存用户信息到数据库
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
						mSharedPreferenceService.put("member_name", bean.getNick_name());

						// A registered login callback takes over; without one the login screens
						// are closed.
						if (null != Variable.LOGIIN_CALLBACK) {
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						} else {
							LoginBaseActivity.clearLoginActivities();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		}, params);
	}

	/**
	 * Shows one toast for the first rule that fails; lengths 6 to 14 inclusive pass, so "12345" is
	 * rejected and "123456" accepted.
	 */
	private boolean judgeInput(String mobile, String pwd) {
		if (!CheckUtil.checkPHONE(mobile)) {
			showToast("请输入正确的手机号", 0);
		} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 14) {
			showToast("请输入6-14的密码", 0);
		} else {
			return true;
		}
		return false;
	}

	private void onCheckBindAction(String tel) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_check_mobile_bind") + "&tel=" + encodeParam(tel);
		mDialog = MMProgress.showProgressDlg(mContext, null, "正在检测手机是否绑定...", false, true, null);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				try {
					dismissDialog();
					// Expects an array whose first object has is_bind; "0" goes on to
					// sendCodeAction and its countdown, while a parse failure is only printed,
					// with no toast and no countdown.
					JSONArray array = new JSONArray(t);
					JSONObject jsonItem = array.getJSONObject(0);
					String is_bind = JsonUtil.parseJsonBykey(jsonItem, "is_bind");
					if (TextUtils.equals("0", is_bind)) {
						sendCodeAction();
					} else {
						if (isFromBind) {
							showToast("该手机号已被绑定", 100);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void onReBindMobileAction(String mobile, String pwd, String verifyCode) {
		// A dialog is shown only when mDialog holds none; the current number is sent as old_mobile
		// and the entered one as new_mobile.
		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, R.string.binding, false, true, null);
		}
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_mobile_rebind") + "&access_token=" + encodeParam(Variable.SETTING_USER_TOKEN) + "&verifycode=" + encodeParam(verifyCode) + "&old_mobile=" + encodeParam(Variable.SETTING_USER_MOBILE) + "&new_mobile=" + encodeParam(mobile);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				dismissDialog();
				if (ValidateHelper.isHogeValidData(mActivity, t)) {
					showToast("绑定成功", 102);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void onBindMobileAction(String mobile, String pwd, String verifyCode) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("mobile_verifycode", verifyCode);
		map.put("type", "shouji");
		map.put("platform_id", mobile);
		map.put("nick_name", mobile);
		try {
			map.put("type_name", Util.enCodeUtf8("手机"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		map.put("avatar_url", "");

		if (mDialog == null) {
			mDialog = MMProgress.showProgressDlg(mContext, null, R.string.binding, false, true, null);
		}
		// The entered number goes to the server both as platform_id and as nick_name.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_bind") + "&access_token=" + encodeParam(Variable.SETTING_USER_TOKEN) + "&verifycode=" + encodeParam(verifyCode) + "&type=shouji&platform_id=" + encodeParam(mobile) + "&nick_name=" + encodeParam(mobile);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				dismissDialog();
				try {
					if (ValidateHelper.isHogeValidData(mActivity, t)) {
						showToast("绑定成功", 102);
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}
				} catch (Exception e) {
					// Shown only when validating the response throws.
					showToast("绑定失败", 101);
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	private void sendCodeAction() {
		String mobile = register_mobile_et.getText().toString();
		// The countdown starts before the request, so the link is disabled whatever the outcome.
		startTimeTask(mobile);
		mDialog = MMProgress.showProgressDlg(mContext, null, R.string.user_validatecode_geting, false, true, null);
		String url;
		if (isForget) {
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_sendcode_retrieve") + "&mobile=" + encodeParam(mobile);
		} else {
			url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_sendcode") + "&mobile=" + encodeParam(mobile);
		}

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				dismissDialog();
				if (!Util.isEmpty(t)) {
					try {
						// A response with both ErrorCode and ErrorText is an error: code "0x0072"
						// shows a fixed message and closes, any other non-empty ErrorText is shown
						// and closes, and an empty response shows nothing.
						if (t.contains("ErrorCode") && t.contains("ErrorText")) {
							JSONObject obj = new JSONObject(t);
							String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
							if ("0x0072".equals(error)) {
								showToast("该号码异常，请使用其他渠道注册登录", 100);
								finish();
							} else {
								String errorText = JsonUtil.parseJsonBykey(obj, "ErrorText");
								if (!Util.isEmpty(errorText)) {
									showToast(errorText, 100);
									finish();
								}
							}
						} else {
							showToast("发送成功", 0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				dismissDialog();
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
				} else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no messages reach the handler after the screen is gone; the null
		// check skips a second cancel.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}
}
