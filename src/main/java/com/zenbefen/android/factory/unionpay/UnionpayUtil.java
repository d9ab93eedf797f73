/*
 * Starts a UnionPay payment for a transaction number and turns the returned Intent into a toast
 * plus a callback. A single shared instance holds the latest Context given to getInstance, and
 * goUnionpay and handleUnionpayBack both use it. dispatchResult lets the hosting activity pass
 * REQUEST_CODE results on to its visible fragments.
 */
package com.zenbefen.android.factory.unionpay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

/**
 * 银联支付：页面给出交易流水号，交给银联支付控件；结果由页面所在界面的onActivityResult交回handleUnionpayBack
 */
public class UnionpayUtil {

	/** 银联支付控件返回结果时的请求码 */
	public static final int REQUEST_CODE = 10;
	// "00"为正式环境
	private static final String MODE = "00";
	private static UnionpayUtil mInstance;
	private Context mContext;

	private UnionpayUtil(Context context) {
		mContext = context;
	}

	/**
	 * Each call replaces the stored Context, so later toasts and payment starts use whichever
	 * Context was passed last. Because the method is synchronized, two threads still create only
	 * one instance.
	 */
	public static synchronized UnionpayUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UnionpayUtil(context);
		} else {
			mInstance.mContext = context;
		}
		return mInstance;
	}

	/**
	 * @param tn 交易流水号
	 */
	public void goUnionpay(String tn) {
		// A null or empty number shows an error toast and returns without starting the payment.
		if (TextUtils.isEmpty(tn)) {
			CustomToast.showToast(mContext, "支付参数错误", 0, 101);
			return;
		}
		// The two null arguments are passed as they are; MODE selects the environment.
		UPPayAssistEx.startPay(mContext, null, null, tn, MODE);
	}

	/**
	 * 银联支付控件返回：extra "pay_result"为success、fail或cancel；不是支付的返回（没有结果）时不处理
	 */
	public void handleUnionpayBack(Intent data, UnionpayCallBack callBack) {
		// A result without extras returns with no toast and no callback.
		if (data == null || data.getExtras() == null) {
			return;
		}
		String result = data.getExtras().getString("pay_result");
		// Matching ignores case. A missing pay_result is null, which equalsIgnoreCase never
		// matches, so nothing happens for it.
		if ("success".equalsIgnoreCase(result)) {
			CustomToast.showToast(mContext, "支付成功", 0, 102);
			if (callBack != null)
				callBack.paySuccessListener();
		} else if ("fail".equalsIgnoreCase(result)) {
			CustomToast.showToast(mContext, "支付失败", 0, 101);
			if (callBack != null)
				callBack.payFailListener();
		} else if ("cancel".equalsIgnoreCase(result)) {
			CustomToast.showToast(mContext, "取消操作", 0, 100);
			if (callBack != null)
				callBack.payCancleListener();
		}
	}

	/**
	 * support-v4只把模块页面自己发起的请求的结果交给它；银联支付控件由界面发起，界面把它的结果交给显示着的模块页面
	 */
	public static void dispatchResult(List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		for (Fragment fragment : fragments) {
			// Every visible fragment gets the result, so two visible fragments would both handle
			// the same payment result.
			if (fragment.isVisible()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public interface UnionpayCallBack {
		public void paySuccessListener();

		public void payCancleListener();

		public void payFailListener();
	}
}
