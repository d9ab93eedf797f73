/*
 * Edits the user's nickname: the field starts from the bundle's nick_name, and the save button
 * checks for non-blank input, hides the keyboard and sends the name. A reply accepted by
 * validation updates the global name, the stored user row and the member_name preference, then the
 * screen goes back. A progress dialog covers the request and is dismissed on both success and
 * error.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;

/**
 * 修改资料: 昵称改到服务器(userInfo/m_member_update)，成功后存到本地并返回个人中心
 */
public class UserUpdateInfoActivity extends BaseSimpleActivity {

	/**
	 * Null until Injection.init runs; onCreate calls it after setContentView and before using the
	 * fields.
	 */
	@InjectByName
	private EditText user_update_name_et;
	@InjectByName
	private Button user_update_save_btn;
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_info);
		Injection.init(this);
		user_update_name_et.setText(bundle.getString("nick_name"));
		user_update_save_btn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		user_update_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so a name made only of spaces counts as empty and is rejected.
				String name = user_update_name_et.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast("请输入昵称", 0);
					return;
				}
				Util.hideSoftInput(user_update_name_et);
				update(name);
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("修改资料");
	}

	private void update(String name) {
		mDialog = MMProgress.showProgressDlg(mContext, null, "正在保存...", false, true, null);
		// The name is URL-encoded as UTF-8; if that encoding throws, the name is appended
		// unencoded.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_update") + "&nick_name=";
		try {
			url += Util.enCodeUtf8(name);
		} catch (UnsupportedEncodingException e) {
			url += name;
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				mDialog.dismiss();
				try {
					// Only a reply accepted by isHogeValidData is applied; otherwise no local
					// state changes and the screen stays open.
					if (ValidateHelper.isHogeValidData(mContext, t)) {
						// An empty list makes get(0) throw; the catch prints the trace and the
						// screen stays open.
						UserBean bean = UserJsonUtil.getSettingList(t).get(0);
						Variable.SETTING_USER_NAME = bean.getNick_name();
						// Stored UserBean rows are deleted with no where condition before the new
						// bean is saved.
						fdb.deleteByWhere(UserBean.class, null);
						fdb.save(bean);
						mSharedPreferenceService.put("member_name", bean.getNick_name());
						showToast("修改成功", 102);
						goBack();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				mDialog.dismiss();
				ValidateHelper.showFailureError(mContext, error);
			}
		});
	}
}
