/*
 * Holds the context, database, preferences and module sign given at construction, and uses them
 * for three actions: opening the nickname editor, starting phone binding, and logging out.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.MobileRegisterForElineActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.FinalDb;

/**
 * 个人中心的操作: 修改资料(UserUpdateInfoActivity)、绑定手机(手机注册页的绑定流程)、退出登录
 */
public class UserSettingUtil {

	public interface LoginOutExtraActionListener {
		void loginOutExtraAction();
	}

	private Context mContext;
	private FinalDb fdb;
	private SharedPreferenceService mSharedPreferenceService;
	private String sign;

	public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService sharedPreferenceService, String sign) {
		this.mContext = context;
		this.fdb = fdb;
		this.mSharedPreferenceService = sharedPreferenceService;
		this.sign = sign;
	}

	/** 修改昵称 */
	public void goUpdateInfo(UserBean bean, String type) {
		if (bean == null) {
			return;
		}
		Bundle extra = new Bundle();
		extra.putString("nick_name", bean.getNick_name());
		// The nickname travels under "nick_name"; Go2Util resolves the screen by name and adds the
		// sign.
		Go2Util.startDetailActivity(mContext, sign, "UserUpdateInfo", null, extra);
	}

	/** 绑定手机: 手机注册页的绑定(已有手机时换绑)流程 */
	public void goBindPhone(UserBean bean) {
		Bundle extra = new Bundle();
		extra.putString(Constants.SIGN, sign);
		// This screen is started directly, not through Go2Util: the sign goes in the EXTRA bundle
		// while "isFromBind" sits on the Intent itself.
		Intent intent = new Intent(mContext, MobileRegisterForElineActivity.class);
		intent.putExtra(Constants.EXTRA, extra);
		intent.putExtra("isFromBind", true);
		mContext.startActivity(intent);
	}

	/** 退出登录: 清除内存、数据库和偏好里的用户，再做调用方的事 */
	public void goLoginOut(UserBean bean, LoginOutExtraActionListener listener) {
		// The login fields cached in Variable are blanked first, so code reading them sees no user
		// even before the database is cleared.
		Variable.SETTING_USER_ID = "";
		Variable.SETTING_USER_NAME = "";
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_MOBILE = "";
		Variable.SETTING_USER_AVATAR = "";
		Variable.IS_EXIST_PASSWORD = "";
		// Stored UserBean rows are deleted through fdb, so fdb must be non-null here.
		fdb.deleteByWhere(UserBean.class, null);
		mSharedPreferenceService.put("member_name", "");
		CustomToast.showToast(mContext, "已退出登录", 102);
		// The listener is optional and runs last, after the toast.
		if (listener != null) {
			listener.loginOutExtraAction();
		}
	}
}
