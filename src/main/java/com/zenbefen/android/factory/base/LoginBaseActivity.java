/*
 * Base for login screens. setListener needs mLoginBtn, mRegisterBtn, mNameEt and mPwdEt to be set
 * first. handlerPlatCallBack copies the platform keys from the server configuration into Variable
 * and then creates the Weibo SSO, QQ and WeChat objects, which loginOfSina, loginOfQQ and
 * loginOfWeixin need. Every route ends in login: the account route sends name and password, and a
 * platform route sends the platform's mark and name plus the id and token from its authorization.
 * On success the user is written to Variable, the preferences and the database, every activity in
 * activities is finished, and Variable.LOGIIN_CALLBACK is told; leaving without a login calls its
 * loginGoBack instead.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.MobileRegisterForElineActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录页基类: 帐号密码登录，第三方平台(新浪微博、腾讯微博、QQ、微信)授权后到服务器的平台登录(userInfo/m_plant_login)，
 * 登录成功后保存用户(Variable、member_name、数据库)并关闭登录相关的页面、通知等待的回调。
 * 平台列表(userInfo/m_plant)先读本地缓存，再取服务器的。
 */
public abstract class LoginBaseActivity extends BaseSimpleActivity {

	/** 登录流程打开的页面(登录、手机注册)，登录成功后一起关闭 */
	public static List<Activity> activities = new ArrayList<Activity>();

	protected LinearLayout mLoginLayout, mM2oLayout, mEditLayout;
	protected EditText mNameEt, mPwdEt;
	protected Button mRegisterBtn, mLoginBtn;
	protected View mLoginLine;
	/** 各平台在平台列表里的数据(mark, name) */
	protected UserBean telBean, sinaBean, tencentBean, qqBean, weixinBean, businessBean;

	private ProgressDialog mDialog;
	private SsoHandler mSsoHandler;
	private Tencent mTencent;
	private IWXAPI mWxApi;

	/**
	 * Walks a copy of the list so that onDestroy removing an activity cannot change the list
	 * during the loop; the list is then emptied.
	 */
	public static void clearLoginActivities() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** 平台列表: 每个平台一行 */
	protected abstract void initLoginPlat(String result);

	protected abstract void initPlatItem(UserBean bean);

	/** 第三方平台的SDK */
	protected void initPlat() {
		// Reads the platform keys from Variable, so it belongs after handlerPlatCallBack has
		// copied the server's values there; until it runs, mSsoHandler, mTencent and mWxApi are
		// null.
		mSsoHandler = new SsoHandler(this, new WeiboAuth(this, Variable.SINA_SUNSUMER_KEY, Variable.SINA_REDIRECT_URL,
				"all"));
		mTencent = Tencent.createInstance(Variable.TENCENT_ZONE_APP_ID, this);
		mWxApi = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID);
		mWxApi.registerApp(Variable.WEIXIN_APP_ID);
	}

	protected void setListener() {
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(mNameEt);
				// The account name is trimmed, but the password is sent exactly as typed.
				String name = mNameEt.getText().toString().trim();
				String pwd = mPwdEt.getText().toString();
				if (TextUtils.isEmpty(name)) {
					showToast("请输入帐号", 0);
				} else if (TextUtils.isEmpty(pwd)) {
					showToast("请输入密码", 0);
				} else {
					// Both values are URL-encoded; isExistPassword is "1" for account login and
					// empty for platform login, and it is copied to Variable.IS_EXIST_PASSWORD on
					// success.
					login(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_login") + "&member_name="
							+ encodeParam(name) + "&password=" + encodeParam(pwd), "1");
				}
			}
		});
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MobileRegisterForElineActivity.class);
				intent.putExtra("extra", bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	/** 平台列表: 先用本地缓存的，服务器的不同时重新显示并缓存 */
	protected void getPlatFromDB(final String url) {
		// The cached reply, stored under the url, is drawn right away when it is not empty.
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		final String cache = bean == null ? null : bean.getData();
		if (!TextUtils.isEmpty(cache)) {
			initLoginPlat(cache);
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An invalid reply, or one equal to the cache, leaves the list as it is. A new
				// reply is cached, the old rows are removed and the list is drawn again, so rows
				// are not doubled.
				if (!ValidateHelper.isValidData(mContext, response) || response.equals(cache)) {
					return;
				}
				Util.save(fdb, DBListBean.class, response, url);
				if (mLoginLayout != null) {
					mLoginLayout.removeAllViews();
				}
				initLoginPlat(response);
			}
		}, null);
	}

	/** 平台的设置(config: mark -> value)是该平台的应用key */
	protected void handlerPlatCallBack(ArrayList<UserConfigBean> config) {
		// A null config returns before initPlat, so the SDK objects are not created in that case.
		if (config == null) {
			return;
		}
		for (UserConfigBean bean : config) {
			// Empty values are skipped and unknown marks are ignored; when a mark appears twice,
			// the later value wins.
			if (TextUtils.isEmpty(bean.getValue())) {
				continue;
			}
			if ("sina".equals(bean.getMark())) {
				Variable.SINA_SUNSUMER_KEY = bean.getValue();
			} else if ("tencent".equals(bean.getMark())) {
				Variable.TENCENT_SUNSUMER_KEY = bean.getValue();
			} else if ("qq".equals(bean.getMark())) {
				Variable.TENCENT_ZONE_APP_ID = bean.getValue();
			} else if ("weixin".equals(bean.getMark())) {
				Variable.WEIXIN_APP_ID = bean.getValue();
			}
		}
		initPlat();
	}

	/** 手机号登录: 显示帐号密码输入 */
	protected void loginOfShouji() {
		mEditLayout.setVisibility(View.VISIBLE);
		mNameEt.requestFocus();
	}

	protected void loginOfSina() {
		mSsoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// A missing or expired token counts as a failure; a valid token is saved with
				// AccessTokenKeeper, and its uid and token go to the server.
				if (token == null || !token.isSessionValid()) {
					showToast("授权失败", 101);
					return;
				}
				AccessTokenKeeper.writeAccessToken(mContext, token);
				plantLogin(sinaBean, token.getUid(), token.getToken());
			}

			@Override
			public void onCancel() {
				showToast("取消授权", 100);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showToast("授权失败", 101);
			}
		});
	}

	protected void loginOfTencent() {
		// TENCENT_SUNSUMER_KEY must hold a decimal number, because it is parsed with
		// Long.parseLong. Every callback unregisters before it goes on.
		AuthHelper.register(this, Long.parseLong(Variable.TENCENT_SUNSUMER_KEY), Variable.TENCENT_APP_SECRET,
				new OnAuthListener() {
					@Override
					public void onWeiBoNotInstalled() {
						// Without a usable Tencent Weibo client, the Authorize web page is opened
						// instead, both here and on a version mismatch.
						AuthHelper.unregister(mContext);
						startActivity(new Intent(mContext, Authorize.class));
					}

					@Override
					public void onWeiboVersionMisMatch() {
						AuthHelper.unregister(mContext);
						startActivity(new Intent(mContext, Authorize.class));
					}

					@Override
					public void onAuthPassed(String name, WeiboToken token) {
						AuthHelper.unregister(mContext);
						plantLogin(tencentBean, token.openID, token.accessToken);
					}

					@Override
					public void onAuthFail(int result, String error) {
						AuthHelper.unregister(mContext);
						showToast("授权失败", 101);
					}
				});
		AuthHelper.auth(this, "");
	}

	protected void loginOfQQ() {
		mTencent.login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The QQ reply is read as a JSONObject; optString gives an empty string when
				// openid or access_token is missing.
				JSONObject obj = (JSONObject) response;
				plantLogin(qqBean, obj.optString("openid"), obj.optString("access_token"));
			}

			@Override
			public void onError(UiError error) {
				showToast("授权失败", 101);
			}

			@Override
			public void onCancel() {
				showToast("取消授权", 100);
			}
		});
	}

	/** 微信登录: 请求微信授权(微信的回答交给 <包名>.wxapi.WXEntryActivity，由它交回 onNewIntent) */
	protected void loginOfWeixin() {
		if (!mWxApi.isWXAppInstalled()) {
			showToast(R.string.install_wx_client, 100);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login";
		mWxApi.sendReq(req);
	}

	/** 微信授权的结果: 同意时用授权码到服务器登录 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents that carry wx_errcode are WeChat answers; any other new intent is ignored.
		if (!intent.hasExtra("wx_errcode")) {
			return;
		}
		int errCode = intent.getIntExtra("wx_errcode", BaseResp.ERR_COMM);
		if (errCode == BaseResp.ERR_OK) {
			String code = intent.getStringExtra("wx_code");
			// The WeChat code is sent as both platform_id and platform_token.
			plantLogin(weixinBean, code, code);
		} else if (errCode == BaseResp.ERR_USER_CANCEL) {
			showToast("取消授权", 100);
		} else {
			showToast("授权失败", 101);
		}
	}

	/** 第三方授权后到服务器登录: 平台(mark, name)和平台上的用户id */
	private void plantLogin(UserBean plat, String platformId, String platformToken) {
		// plat must already hold this platform's mark and name from the platform list; every value
		// is URL-encoded, and isExistPassword is empty.
		login(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plant_login") + "&type="
				+ encodeParam(plat.getMark()) + "&type_name=" + encodeParam(plat.getName()) + "&platform_id="
				+ encodeParam(platformId) + "&platform_token=" + encodeParam(platformToken), "");
	}

	private void login(String url, final String isExistPassword) {
		// The progress dialog stays up until one of the two listeners dismisses it.
		mDialog = MMProgress.showProgressDlg(mContext, null, "正在登录...", false, true, null);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				dismissDialog();
				try {
					// Only valid data logs the user in, and the first UserBean in the reply is
					// taken as the user.
					if (ValidateHelper.isHogeValidData(mContext, t)) {
						UserBean bean = UserJsonUtil.getSettingList(t).get(0);
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_NAME = bean.getNick_name();
						Variable.SETTING_USER_TOKEN = bean.getAccess_token();
						Variable.SETTING_USER_MOBILE = bean.getMobile();
						Variable.SETTING_USER_AVATAR = bean.getAvatar();
						Variable.IS_EXIST_PASSWORD = isExistPassword;
						// The UserBean table is emptied first, so the database holds only the user
						// who just logged in.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
						mSharedPreferenceService.put("member_name", bean.getNick_name());
						showToast("登录成功", 102);
						// The login pages are finished before the callback runs, so
						// LOGIIN_CALLBACK runs while they are already closing.
						clearLoginActivities();
						if (null != Variable.LOGIIN_CALLBACK) {
							Variable.LOGIIN_CALLBACK.loginCallBack(mContext);
						}
					}
				} catch (Exception e) {
					// Any exception while handling the reply, for example an empty user list, is
					// printed, and the remaining success steps are skipped.
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				dismissDialog();
				ValidateHelper.showFailureError(mContext, error);
			}
		});
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private static String encodeParam(String value) {
		try {
			// A null value becomes an empty string; for example, "a b&c" becomes "a+b%26c". UTF-8
			// is always supported, so the fallback that returns the raw value is not reached in
			// practice.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sina SSO results go to mSsoHandler, which exists only after initPlat has run.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 未登录返回: 告诉等待登录的回调 */
	@Override
	public void goBack() {
		// Read before super.goBack: if the page was already finishing, for example after
		// clearLoginActivities finished it, loginGoBack is not called.
		boolean finishing = isFinishing();
		super.goBack();
		if (!finishing && null != Variable.LOGIIN_CALLBACK) {
			Variable.LOGIIN_CALLBACK.loginGoBack(mContext);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same path, so it also informs LOGIIN_CALLBACK.
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps activities from holding on to a destroyed page.
		activities.remove(this);
	}
}
