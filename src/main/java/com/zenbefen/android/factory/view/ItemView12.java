/*
 * A list row template for view_12 with a full-width image, white titles and no side or top
 * spacing. It shows dates in its own pattern.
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

public class ItemView12 extends BaseItemView {

	public ItemView12(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_12,
				null, false);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(line);

		// These overrides replace the base defaults for the title color and for spacing, which
		// this template sets to zero.
		default_title_color = "#fffFFF";
		default_sideDistance = 0;
		default_topDistance = 0;
	}

	public static ItemView12 getInstance(Context context) {
		return new ItemView12(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH
				- Util.dip2px(outSideDistance + sideDistance) * 2;
		index_pic_height = (int) (index_pic_width / 1.9);
	}

	/**
	 * If formatting throws NumberFormatException, the raw createTime is returned unchanged.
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
