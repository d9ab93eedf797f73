/*
 * A list row template for view_14 with a full-width image container, white titles, zero spacing
 * and time shown. initView captures the container, setImageSize resizes it to the computed image
 * size, and getFormatTime formats dates as month and day.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

public class ItemView14 extends BaseItemView {
	/**
	 * Stays null until initView runs, so setImageSize depends on initView having been called
	 * first.
	 */
	private RelativeLayout img_layout;

	public ItemView14(Context context) {
		super(context);
		init();
	}

	@Override
	public void initView(ListViewHolder holder, View convertView, FinalDb fdb) {
		super.initView(holder, convertView, fdb);
		img_layout = (RelativeLayout) convertView.findViewById(R.id.index_img_layout);
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_14, null, false);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(line);

		// Makes the time visible by default and sets a white title with zero side and top spacing.
		default_showTime = 1;
		default_title_color = "#ffffff";
		default_sideDistance = 0;
		default_topDistance = 0;
	}

	public static ItemView14 getInstance(Context context) {
		return new ItemView14(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
		index_pic_height = (int) (index_pic_width / 1.9);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(index_pic_width, index_pic_height);
		img_layout.setLayoutParams(params);

	}

	/**
	 * Falls back to the raw createTime string when NumberFormatException is thrown.
	 */
	protected String getFormatTime(String createTime) {
		try {
			createTime = DataConvertUtil.formatTime(createTime, "MM月dd日");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return createTime;
	}
}
