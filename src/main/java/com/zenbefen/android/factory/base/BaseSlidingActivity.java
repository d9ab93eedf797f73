/*
 * Base for the sliding menu home screens. onCreate keeps the intent's EXTRA bundle and registers
 * this screen's sliding menu with ConfigureUtils. While the menu is closed, the back key opens it
 * instead of leaving. Every fragment attached to the activity is remembered, and the results of
 * started activities are passed to UnionpayUtil together with that list.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单首页的基类: 取出打开时带的参数；菜单关着时返回键先打开菜单
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {

	protected Context mContext;
	protected Bundle bundle;
	protected SharedPreferenceService mSharedPreferenceService;
	/** 本页加进来的模块页面，银联支付控件的结果交给其中显示着的 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		// Null when the intent has no EXTRA, so subclasses must allow for that.
		bundle = getIntent().getBundleExtra(Constants.EXTRA);
		ConfigureUtils.setSlidingMenu(getSlidingMenu());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu closed, back opens it and the key is consumed; with the menu open, the
		// superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !getSlidingMenu().isMenuShowing()) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Fragments are only added and never removed, so the list holds every fragment attached
		// since the activity was created.
		fragments.add(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass handles the result first; UnionpayUtil then gets the request code, result
		// code and data along with all remembered fragments.
		UnionpayUtil.dispatchResult(fragments, requestCode, resultCode, data);
	}

	/** 从左向右滑 */
	public void left2Right() {
	}
}
