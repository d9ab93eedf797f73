/*
 * Shows a login screen whose platform rows come from a server-provided list. onCreate registers
 * the activity in a shared list, binds the views, then calls the inherited initPlat and
 * getPlatFromDB with the "userInfo/m_plant" URL. initLoginPlat takes a platform result string,
 * parses settings and optional config, and adds one row per recognised mark. Each row's bean is
 * stored in an inherited field, and its click runs the matching inherited login method. An empty
 * list hides the platform area and its divider.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

/**
 * Needed because platform rows are inflated with a null parent in initPlatItem.
 */
@SuppressLint("InflateParams")
public class LoginActivity extends LoginBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the inherited activities collection.
		activities.add(this);
		setContentView(R.layout.user_login);
		initView();
		initPlat();
		
		getPlatFromDB(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_plant"));
	}
	
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("登录");
	};

	protected void initView() {
		initBaseViews();
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mNameEt = (EditText) findViewById(R.id.login_name_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
		mRegisterBtn = (Button) findViewById(R.id.register_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		// Button colour comes from template config "colorScheme/main", white if absent.
		mLoginBtn.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
		mM2oLayout = (LinearLayout) findViewById(R.id.login_m2o_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.login_edit_layout);
		mLoginLine = findViewById(R.id.login_line);
		setListener();
	}

	protected void initLoginPlat(String result) {
		try {
			// Made visible before parsing, so it stays visible even if parsing then throws.
			mM2oLayout.setVisibility(View.VISIBLE);
			ArrayList<UserBean> settingList = UserJsonUtil.getSettingList(result);
			ArrayList<UserConfigBean> config = null;
			// Config is parsed only when the raw text mentions "config"; otherwise null reaches
			// handlerPlatCallBack.
			if (!TextUtils.isEmpty(result) && result.contains("config")) {
				config = UserJsonUtil.getSettingConfigList(result);
			}
			// With no settings, the login area and divider are hidden if currently visible, and
			// handlerPlatCallBack is not called.
			if (settingList == null || settingList.size() == 0) {
				if (mLoginLayout != null && mLoginLayout.getVisibility() == View.VISIBLE) {
					mLoginLayout.setVisibility(View.GONE);
					mLoginLine.setVisibility(View.GONE);
				}
			} else {
				for (UserBean bean : settingList) {
					initPlatItem(bean);
				}
				handlerPlatCallBack(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the callback still runs, with null config; rows added before the
			// failure remain.
			handlerPlatCallBack(null);
		}
	}

	protected void initPlatItem(final UserBean bean) {
		// With a null parent the row has no layout params of its own, so they are set after it is
		// added.
		RelativeLayout platLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.login_plat_item, null);
		ImageView icon = (ImageView) platLayout.findViewById(R.id.login_plat_icon_img);
		TextView textView = (TextView) platLayout.findViewById(R.id.login_plat_text);
		String mark = bean.getMark();
		// Marks equal to none of these keys get no row, as the branches below match exactly.
		if (!"sina".equals(mark) && !"tencent".equals(mark) && !"shouji".equals(mark) && !"qq".equals(mark) && !"weixin".equals(mark) && !"businessVerify".equals(mark)) {
			return;
		}
		if ("shouji".equals(mark)) {
			telBean = bean;
			platLayout.setBackgroundResource(R.drawable.login_item_shouji_selector);
			icon.setImageResource(R.drawable.user_icon_phone_2x);
			textView.setText(getString(R.string.login_shouji));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginOfShouji();
				}
			});
		} else if ("sina".equals(mark)) {
			sinaBean = bean;
			platLayout.setBackgroundResource(R.drawable.login_item_sina_selector);
			icon.setImageResource(R.drawable.user_icon_weibo_2x);
			textView.setText(getString(R.string.login_sina));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginOfSina();
				}
			});
		} else if ("tencent".equals(mark)) {
			tencentBean = bean;
			platLayout.setBackgroundResource(R.drawable.login_item_tencent_selector);
			icon.setImageResource(R.drawable.user_icon_tencent_2x);
			textView.setText(getString(R.string.login_tencent));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginOfTencent();
				}
			});
		} else if ("qq".equals(mark)) {
			qqBean = bean;
			platLayout.setBackgroundResource(R.drawable.login_item_qq_selector);
			icon.setImageResource(R.drawable.user_icon_qq_2x);
			textView.setText(getString(R.string.login_qq));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginOfQQ();
				}
			});
		} else if ("weixin".equals(mark)) {
			weixinBean = bean;
			platLayout.setBackgroundResource(R.drawable.login_item_weixin_selector);
			icon.setImageResource(R.drawable.user_icon_weixin_2x);
			textView.setText(getString(R.string.login_weixin));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginOfWeixin();
				}
			});
		} else if ("businessVerify".equals(mark)) {
			businessBean = bean;
			platLayout.setBackgroundResource(R.drawable.round_btn_select_bg_no_solid);
			// Falls back to the label "商家验证" when the bean's name is empty; this row has no icon.
			textView.setText(TextUtils.isEmpty(bean.getName()) ? "商家验证" : bean.getName());
			textView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#ffffff"));
			platLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		// Rows are appended in list order, each with a 10 dp top margin, e.g. 20 px when DESITY is
		// 2.0.
		if (mLoginLayout != null) {
			mLoginLayout.addView(platLayout);
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lpLayout.setMargins(0, (int) (10 * Variable.DESITY), 0, 0);
			platLayout.setLayoutParams(lpLayout);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard of the name field after the base class's teardown.
		Util.hideSoftInput(mNameEt);
	}

}
