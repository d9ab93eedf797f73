/*
 * Wraps a web page in a vertical layout whose first child is a text header of zero height.
 * dispatchTouchEvent sees every touch before the children do. While the MyWebView given to
 * setMyWebView is at its top, downward moves grow the header by half the finger travel and are
 * kept from the page. On release the header either settles at refreshHeight and onRefresh runs, or
 * it closes. The refreshing flag blocks new pulls until stopRefresh resets the text and height.
 * Without setMyWebView, no pull ever starts.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

/**
 * Pull-down-to-refresh holder for a web page: the page goes into dataView; pulling down while the
 * page is at its top shows the header, and letting go past the header's height calls onRefresh
 * until stopRefresh.
 */
public class WebScrollerView extends LinearLayout {

	public FrameLayout dataView;
	private TextView header;
	private MyWebView webView;
	private IXListViewListener listener;
	/**
	 * The raw screen Y of the last event, used as the base for each move's delta.
	 */
	private float lastY = -1;
	/**
	 * Set once a move has resized the header in the current gesture, so that the release is
	 * consumed and judged here.
	 */
	private boolean pulling = false;
	private boolean refreshing = false;
	/**
	 * 60dp in pixels. A header taller than this on release starts a refresh.
	 */
	private final int refreshHeight;

	public WebScrollerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.webvote_pull_to_refresh);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		dataView = new FrameLayout(context);
		addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMyWebView(MyWebView webView) {
		this.webView = webView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText(R.string.webvote_pull_to_refresh);
		setHeaderHeight(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && webView != null && webView.isTop()
					&& (deltaY > 0 || header.getLayoutParams().height > 0)) {
				pulling = true;
				// Half the finger travel is used: a 40px move changes the header by 20px.
				setHeaderHeight((int) (header.getLayoutParams().height + deltaY / 2));
				header.setText(header.getLayoutParams().height > refreshHeight ? R.string.webvote_release_to_refresh
						: R.string.webvote_pull_to_refresh);
				// Returning true keeps the move from the page, so it does not scroll while the
				// header changes.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only the release of a gesture that pulled is handled here. Other releases go on to
			// the page as usual.
			if (pulling) {
				pulling = false;
				if (header.getLayoutParams().height > refreshHeight) {
					refreshing = true;
					header.setText(R.string.webvote_refreshing);
					// The header is sized before onRefresh runs, so a stopRefresh called from
					// inside onRefresh still closes it.
					setHeaderHeight(refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// Negative heights are clamped to 0.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}
}
