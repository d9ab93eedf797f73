package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes on one click per MIN_CLICK_DELAY: a second tap soon after the first
 * (a double tap on share or like) is dropped.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY = 1000;
	private long lastClickTime = 0;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// lastClickTime 0 means no click yet. elapsedRealtime ignores wall-clock changes. Dropped
		// taps do not restart the wait: taps at 5000, 5600 and 6000 ms pass the first and the
		// third.
		if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY) {
			lastClickTime = now;
			onClickEffective(v);
		}
	}
}
