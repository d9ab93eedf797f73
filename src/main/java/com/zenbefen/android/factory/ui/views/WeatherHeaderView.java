/*
 * Builds a centred row in code, holding a small spinner and a hint text, and starts it at zero
 * height. The owner drives it by setting its visible height as the user drags, and by calling
 * setState as the pull passes its thresholds.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header of a weather page: its visible height follows the drag, and its text
 * tells the state (0 pull, 1 release, 2 refreshing).
 */
public class WeatherHeaderView extends LinearLayout {
	private TextView mHintView;
	private ProgressBar mProgressBar;
	/**
	 * -1 matches no state, so the constructor's setState(0) is not skipped by the same-state
	 * check.
	 */
	private int mState = -1;

	public WeatherHeaderView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.WHITE);
		mHintView.setPadding(10, 0, 0, 0);
		addView(mHintView);
		// Height 0 keeps the header hidden until setVisiableHeight grows it.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(0);
	}

	public void setState(int state) {
		// Returning on a repeated state avoids setting the same text and visibility again on every
		// drag step.
		if (state == mState) {
			return;
		}
		mState = state;
		// The spinner shows only in state 2. Any state other than 1 or 2 shows the pull text.
		mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		if (state == 1) {
			mHintView.setText("松开刷新天气");
		} else if (state == 2) {
			mHintView.setText("正在刷新...");
		} else {
			mHintView.setText("下拉刷新天气");
		}
	}

	public void setVisiableHeight(int height) {
		// A negative height, such as from dragging back up past zero, is clamped to 0.
		if (height < 0) {
			height = 0;
		}
		// The cast relies on the LinearLayout.LayoutParams set in the constructor staying in
		// place.
		LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return getLayoutParams().height;
	}
}
