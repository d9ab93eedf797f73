package com.zenbefen.android.factory.ui.util;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager (field mScroller) so that every page change, including
 * setCurrentItem(i, true) from a slideshow timer, glides over a fixed mScrollDuration.
 */
public class ViewPagerScroller extends Scroller {

	private int mScrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context, new DecelerateInterpolator());
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
