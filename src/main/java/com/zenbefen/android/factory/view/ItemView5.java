/*
 * Builds a list row from the view_5 layout followed by a divider line, and sizes the row's picture
 * to the full content width at a 3:2 ratio.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * Picture-set (图集) row: the title over a full-width picture.
 */
public class ItemView5 extends BaseItemView {

	public ItemView5(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_5, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(line);
	}

	public static ItemView5 getInstance(Context context) {
		return new ItemView5(context);
	}

	@Override
	public void setImageSize() {
		// Full-width picture at 3:2.
		index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
		// Integer division drops the fraction: a width of 1000 px gives a height of 2000 / 3 = 666
		// px.
		index_pic_height = index_pic_width * 2 / 3;
	}
}
