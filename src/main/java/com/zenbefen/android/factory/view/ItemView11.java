/*
 * A list row template for view_11 with a fixed-size image container. initView captures that
 * container from the row, and setImageSize later resizes it.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.FinalDb;

public class ItemView11 extends BaseItemView {

	public ItemView11(Context context) {
		super(context);
		init();
	}

	private RelativeLayout index_layout;

	/**
	 * Calls the base binding first, then keeps index_layout so setImageSize can resize it.
	 */
	@Override
	public void initView(ListViewHolder holder, View convertView, FinalDb fdb) {
		super.initView(holder, convertView, fdb);
		index_layout = (RelativeLayout) convertView
				.findViewById(R.id.index_layout);
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_11,
				null);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
				null);
		addView(view);
		addView(line);
		// Sets the corner badge location code to 3 for this template.
		cornerPicLocationInt = 3;
	}

	public static ItemView11 getInstance(Context context) {
		return new ItemView11(context);
	}

	@Override
	public void setImageSize() {
		index_pic_width = Util.toDip(86);
		index_pic_height = Util.toDip(69);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				index_pic_width, index_pic_height);
		index_layout.setLayoutParams(params);
	};
}
