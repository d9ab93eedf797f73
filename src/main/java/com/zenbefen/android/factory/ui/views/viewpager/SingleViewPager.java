package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that shows one page and changes it only through setCurrentItem (its owner turns
 * pages on its own gestures); touches go to the page, never to paging.
 */
public class SingleViewPager extends ViewPager {

	public SingleViewPager(Context context) {
		super(context);
	}

	public SingleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
