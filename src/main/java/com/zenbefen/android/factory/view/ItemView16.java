/*
 * A list row template for view_16 that shows time by default. It sizes a full-width image at a
 * 1.786 width-to-height ratio.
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

public class ItemView16 extends BaseItemView {

	public ItemView16(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_16,
				null, false);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);

		default_showTime = 1;
	}

	public static ItemView16 getInstance(Context context) {
		return new ItemView16(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH
				- Util.dip2px(outSideDistance + sideDistance) * 2;
		index_pic_height = (int) (index_pic_width / 1.786);
	}
	
	/**
	 * Formats the date with the yyyy/M/dd pattern and returns the input unchanged on
	 * NumberFormatException.
	 */
	protected String getFormatTime(String createTime) {
		try {
			createTime = DataConvertUtil.formatTime(createTime, "yyyy/M/dd");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return createTime;
	}
}
