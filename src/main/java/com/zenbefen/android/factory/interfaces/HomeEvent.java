/*
 * MenuFrameLeftFragment casts its activity to this to open modules by sign.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 首页(或承载模块的页面)的事件: 回到首页菜单、右侧按钮、按sign打开模块
 */
public interface HomeEvent {

	void toHome();

	void rightClick();

	void gotoChild(String sign);
}
