/*
 * Base page. onCreate resolves the opening parameters into bundle and sign, and dispatchTouchEvent
 * turns long horizontal swipes into left2Right or right2Left before normal dispatch. Every
 * attached fragment is kept so that a payment result can be routed to them.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.unionpay.UnionpayUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类: 取出打开时带的参数(intent的"extra")，左右滑动手势(从左向右默认返回)，返回动画，提示
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;
	/** 打开本页时带的参数 */
	protected Bundle bundle;
	/** 所属模块 */
	protected String sign;
	protected SharedPreferenceService mSharedPreferenceService;
	/** 是否响应从左向右、从右向左的滑动 */
	protected boolean mCanL2R = true;
	protected boolean mCanR2L = true;

	private float downX, downY;
	/** 本页加进来的模块页面，银联支付控件的结果交给其中显示着的 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		// Looks first for the bundle under Constants.EXTRA, then uses all extras, then an empty
		// Bundle, so bundle is never null after onCreate; sign can still be null.
		bundle = getIntent().getBundleExtra(Constants.EXTRA);
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		if (bundle == null) {
			bundle = new Bundle();
		}
		sign = bundle.getString(Constants.SIGN);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// A swipe counts when its horizontal move passes LEFT_RIGHT_DISTANCE and is more than
			// twice the vertical one; e.g. with 60 px, down at (100,200) and up at (200,230) gives
			// dx 100 and dy 30, so left2Right runs.
			if (Math.abs(dx) > Variable.LEFT_RIGHT_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy)) {
				if (dx > 0 && mCanL2R) {
					left2Right();
				} else if (dx < 0 && mCanR2L) {
					right2Left();
				}
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so child views still get the touch even after a swipe is
		// handled.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		fragments.add(fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All attached fragments go to UnionpayUtil together with the result.
		UnionpayUtil.dispatchResult(fragments, requestCode, resultCode, data);
	}

	/** 从左向右滑: 返回 */
	protected void left2Right() {
		goBack();
	}

	/** 从右向左滑 */
	protected void right2Left() {
	}

	/** 关闭本页，向右滑出 */
	public void goBack() {
		finish();
		// Called after finish so the closing page uses the slide animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void showToast(String msg, int type) {
		CustomToast.showToast(this, msg, type);
	}

	public void showToast(int resId, int type) {
		CustomToast.showToast(this, resId, type);
	}
}
