/*
 * A list row template for view_13 that shows time by default. It places its corner badge at code 3
 * and sizes a full-width image at a 1.9 ratio.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView13 extends BaseItemView {

	public ItemView13(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_13,
				null, false);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);

		default_showTime = 1;
		cornerPicLocationInt = 3;
	}

	public static ItemView13 getInstance(Context context) {
		return new ItemView13(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH
				- Util.dip2px(outSideDistance + sideDistance) * 2;
		index_pic_height = (int) (index_pic_width / 1.9);
	}

	/**
	 * Uses getRefrshTime instead of formatTime. If parsing fails with NumberFormatException, the
	 * unformatted input is shown.
	 */
	protected String getFormatTime(String createTime) {
		try {
			createTime = DataConvertUtil.getRefrshTime(createTime, "yyyy-MM-dd");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return createTime;
	}
}
