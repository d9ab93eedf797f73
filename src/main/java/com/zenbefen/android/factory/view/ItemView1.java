/*
 * A list row template that inflates view_1 and adds a horizontal divider below it.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;

public class ItemView1 extends BaseItemView {
	public ItemView1(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_1, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);
	}

	/**
	 * Builds a new view on every call; nothing is cached.
	 */
	public static ItemView1 getInstance(Context context) {
		return new ItemView1(context);
	}

}
