/*
 * Wraps a vertical column of a spacer, a pull-down header and a horizontal content row in a
 * ScrollView that turns downward drags at the top into a growing header, and starts a refresh when
 * the header is released past a threshold. dispatchTouchEvent feeds each drag step to
 * updateHeaderHeight. On release it decides whether a refresh begins, then resetHeaderHeight hands
 * the shrink to a Scroller, and computeScroll applies that Scroller frame by frame.
 * mPullRefreshing is set on release and cleared only by stopRefresh. After a finger lifts, a
 * handler polls the scroll offset until it stops moving, and scroll changes are forwarded to two
 * optional callbacks.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.zenbefen.android.factory.listeners.WeatherScrollListener;
import com.zenbefen.android.factory.ui.views.WeatherHeaderView;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class WeatherScrollerView extends ScrollView {
	public static final int PULL_LOAD_MORE_DELTA = 50;
	protected LinearLayout container;
	protected LinearLayout dataView;
	public WeatherHeaderView mHeaderView;
	/**
	 * Raw screen Y of the previous touch event, used to turn each move into a delta; set to -1
	 * when a gesture ends.
	 */
	public float mLastY = -1;
	/**
	 * Release threshold: a header taller than this starts a refresh on lift, and during a refresh
	 * the header settles back to this height.
	 */
	public int mHeaderViewHeight;
	public int mScrollBack;
	public final static int SCROLLBACK_HEADER = 0;
	public final static int SCROLLBACK_FOOTER = 1;
	/**
	 * Drag damping: finger travel is divided by this before it resizes the header, so a 90px move
	 * adds 50px.
	 */
	public static final float OFFSET_RADIO = 1.8f;
	public Scroller mScroller;
	public IXListViewListener mListViewListener;
	public boolean mEnablePullRefresh = true;
	/**
	 * Set by a release past the threshold and cleared by stopRefresh; while set, further releases
	 * do not call onRefresh again and the header rests at the threshold height.
	 */
	public boolean mPullRefreshing = false;
	public int mTotalItemCount;
	public AbsListView.OnScrollListener mScrollListener;

	public String refresh_time;

	public WeatherScrollerView(Context context) {
		super(context);
		initWithContext(context);
	}

	public WeatherScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context, attrs);
	}

	public WeatherScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context, attrs);
	}

	private void initWithContext(Context context) {
		initWithContext(context, null);
	}

	public void initWithContext(Context context, AttributeSet attrs) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderView = new WeatherHeaderView(context);
		mHeaderViewHeight = Util.toDip(60);

		container = new LinearLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.setMinimumHeight(Variable.HEIGHT - Util.toDip(50));
		container.setOrientation(LinearLayout.VERTICAL);

		// Fixed-height blank spacer at the top of the column, above the header.
		View view = new View(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.toDip(45)));
		container.addView(view);

		container.addView(mHeaderView);
		// Hidden until the first touch, when ACTION_DOWN switches it to VISIBLE.
		mHeaderView.setVisibility(View.GONE);

		dataView = new LinearLayout(context);
		int padding = Util.toDip(6);
		dataView.setPadding(padding, padding, padding, padding);
		dataView.setOrientation(LinearLayout.HORIZONTAL);
		dataView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		container.addView(dataView);

		addView(container);
		this.setFadingEdgeLength(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // disable, hide the content
			// INVISIBLE rather than GONE, so the ACTION_DOWN branch, which reveals only a GONE
			// header, leaves it hidden.
			mHeaderView.setVisibility(View.INVISIBLE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			// The flag is cleared first, so resetHeaderHeight animates all the way to zero over
			// 500 ms instead of stopping at the threshold height.
			resetHeaderHeight(500);
			mHeaderView.setState(0);
		}
	}

	public void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	public void updateHeaderHeight(float delta) {
		// Adds the delta to the current visible height, so a negative delta from an upward drag
		// shrinks the header.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(1);
			} else {
				mHeaderView.setState(0);
			}
		}

		// Keeps the scroll view at its top while the header grows, so the drag enlarges the header
		// instead of scrolling the content.
		fullScroll(View.FOCUS_UP);
	}

	/**
	 * reset header view's height.
	 */
	public void resetHeaderHeight(int dur) {
		int height = mHeaderView.getVisiableHeight();
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Refreshing with the header at 200px and a 150px threshold scrolls from 200 by -50 to
		// 150; not refreshing at 120px scrolls by -120 to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, dur);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any lift starts the settle polling in check, separately from the pull handling below.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			check();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mHeaderView.getVisibility() == View.GONE) {
				mHeaderView.setVisibility(View.VISIBLE);
			}
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			// Grows the header only when the view is at its top and the finger moves down; once
			// the header shows, moves in either direction resize it.
			if (getScrollY() == 0 && deltaY > 0 || mHeaderView.getVisiableHeight() > 0) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} 
			// Updated on every move, so each delta covers only the travel since the previous
			// event.
			mLastY = ev.getRawY();
			break;
		// A second finger touching or lifting neither ends the drag nor resets mLastY.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			break;
		// ACTION_UP, ACTION_CANCEL and any other action end the drag.
		default:
			mLastY = -1; // reset
			if (mEnablePullRefresh
					&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(2);
				// onRefresh fires once per refresh cycle; a release during an ongoing refresh only
				// resets the header.
				if (mListViewListener != null && !mPullRefreshing) {
					mListViewListener.onRefresh();
				}
				mPullRefreshing = true;
			}
			// Zero duration, so the header lands on its resting height at the next computeScroll
			// without animating.
			resetHeaderHeight(0);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Empty hook that check calls once the scroll offset has stopped changing; subclasses can
	 * override it.
	 */
	protected void stop() {
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// The Scroller drives the header height, not the view's scroll position;
				// postInvalidate keeps frames coming until it finishes.
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();

			invokeOnScrolling();
		}
		super.computeScroll();
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when the header scrolls back.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * Scroll offset seen by the previous check, compared with the current one to detect that
	 * scrolling has settled.
	 */
	private int y;
	private ScrollerChange change;

	public interface ScrollerChange {
		public void change(float y);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setChange(ScrollerChange change) {
		this.change = change;
	}

	private WeatherScrollListener scrollViewListener = null;

	public void setWeatherScrollListener(WeatherScrollListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			check();
		};
	};

	/**
	 * Compares the offset now with the one seen 500 ms earlier; while they differ it records the
	 * new value and schedules another check, and the first unchanged sample calls stop.
	 */
	private void check() {
		if (y == getScrollY()) {
			stop();
		} else {
			y = getScrollY();
			checkHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only vertical changes reach change, carrying the new top offset.
		if (change != null && t != oldt) {
			change.change(t);
		}
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
