/*
 * Lets a screen run code once sign-in succeeds or is abandoned, through one callback held in a
 * shared static field.
 */
package com.zenbefen.android.factory.callback;

import android.content.Context;

import com.zenbefen.android.factory.variable.Variable;

/**
 * 登录回调: 放在Variable.LOGIIN_CALLBACK里，登录页在登录成功后调loginCallBack，未登录返回时调loginGoBack
 */
public abstract class ILoginCallBack {

	public abstract void loginCallBack(Context c);

	public void loginGoBack(Context c) {
	}

	public static void clearLoginCallBack() {
		Variable.LOGIIN_CALLBACK = null;
	}
}
