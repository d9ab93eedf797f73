/*
 * A list row template for view_15 with a full-width image at a 2:1 ratio, white titles and no side
 * or top spacing.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView15 extends BaseItemView {

	public ItemView15(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_15,
				null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);

		default_title_color = "#ffffff";
		default_sideDistance = 0;
		default_topDistance = 0;
	}

	public static ItemView15 getInstance(Context context) {
		return new ItemView15(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH
				- Util.dip2px(outSideDistance + sideDistance) * 2;
		index_pic_height = index_pic_width / 2;
	};

}
