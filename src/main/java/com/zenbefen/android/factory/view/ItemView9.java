package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;

/**
 * Default row for a css id without a row class: title, brief and time, with a small picture
 * beside them only when the item has one.
 */
public class ItemView9 extends BaseItemView {

	public ItemView9(Context context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// Inflated without a parent, so the layout's root params are dropped; the divider line is
		// added after the row so it sits below it.
		View view = LayoutInflater.from(context).inflate(R.layout.view_9, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(line);
		// Set during construction, so it is already in place for every setData call.
		default_showBrief = 1;
	}

	public static ItemView9 getInstance(Context context) {
		return new ItemView9(context);
	}

	@Override
	public void setData(ListViewHolder holder, Object data) {
		super.setData(holder, data);
		// Runs after super.setData, so it decides the picture's visibility. GONE frees the
		// picture's space for the text when there is no image.
		setViewVisibility(holder.index_img, mapping.getImg(data) == null ? View.GONE : View.VISIBLE);
	}
}
