package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web screens' WebView; WebScrollerView asks it whether the page is scrolled to the top
 * before a pull turns into a refresh.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isTop() {
		return getScrollY() <= 0;
	}
}
