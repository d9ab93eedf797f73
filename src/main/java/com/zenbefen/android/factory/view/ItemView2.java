/*
 * A list row template for view_2 that shows the brief by default. It can add configurable spacing
 * between title and brief.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

public class ItemView2 extends BaseItemView {

	public ItemView2(Context context) {
		super(context);
		init();
		// Runs after init, so the brief default is in place before any data binding.
		default_showBrief = 1;
	}

	@SuppressLint("InflateParams")
	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_2, null);
		addView(view);
		View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0, null);
		addView(line);
	}

	public static ItemView2 getInstance(Context context) {
		return new ItemView2(context);
	}

	@Override
	public void resetView(ListViewHolder holder, BaseItemView baseView) {
		super.resetView(holder, baseView);
		// A value of -1 means no spacing is set, and then the brief keeps its existing padding.
		// Otherwise the gap becomes the brief's top padding through Util.toDip.
		if (holder.brief_tv != null && spaceBriefToTitle != -1) {
			holder.brief_tv.setPadding(0, Util.toDip(spaceBriefToTitle), 0,
					0);
		}
	};
}
