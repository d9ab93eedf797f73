/*
 * Turns touch moves into header and footer sizes. onTouchEvent measures each move's vertical
 * travel and, when the list sits at its first or last row, turns it into header height or footer
 * bottom margin. On release it decides whether to call the listener, then hands the leftover size
 * to a shared Scroller. computeScroll steps that Scroller and writes its current value back into
 * the header height or footer margin chosen by mScrollBack. The list's own scroll listener is
 * taken by this class, which keeps the item count for the last-row test and forwards callbacks to
 * the owner's listener.
 */
package com.zenbefen.android.factory.ui.views.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-down refresh header and a "more" footer. Dragging the first row down
 * grows the header; releasing it past its full height starts a refresh (onRefresh) that lasts
 * until stopRefresh. When paging is on, tapping the footer or dragging the last row up past
 * PULL_LOAD_MORE_DELTA asks for the next page (onLoadMore) until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Used by both header and footer: normal shows the pull hint, ready shows the release hint,
	 * and loading shows the spinner.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	/** Drag distance is divided by this before it resizes the header or footer. */
	private static final float OFFSET_RATIO = 1.8f;
	/** Dragging the footer up this far (px) and releasing loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Milliseconds for the header or footer to glide back after a release.
	 */
	private static final int SCROLL_DURATION = 300;
	/**
	 * Values for mScrollBack, telling computeScroll whether the running scroll resizes the header
	 * or the footer.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;

	/**
	 * -1 means there is no base for the next delta. onTouchEvent takes the current Y whenever it
	 * sees -1, as happens after each release.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * One Scroller serves both header and footer. Starting a new scroll replaces whatever was
	 * running, and mScrollBack switches with it.
	 */
	private int mScrollBack;
	/**
	 * The owner's listener. setOnScrollListener stores it here instead of replacing this list's
	 * own listener.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	/** Its height is the header's visible height; the fixed-height content sits at its bottom. */
	private View mHeaderContent;
	private View mHeaderInner;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The full header height, read from a dimension resource. Growing past it makes the header
	 * ready, and a running refresh holds the header at this height.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Makes setAdapter add the footer only the first time it is called.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * Off by default: the footer content is hidden and there is no load-more until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * The item count from the last onScroll, with the header and footer rows included. The
	 * last-row test compares getLastVisiblePosition with this value minus one.
	 */
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The decelerating curve is used when the header or footer glides back.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers this object with the superclass directly, because this class's own
		// setOnScrollListener only stores the owner's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		// The wrapper is passed only for layout params; the content is attached on the next line
		// with height 0, so the header starts closed.
		mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderInner = mHeaderContent.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_time);
		// Added as a header row that cannot be selected, in the constructor, so it is already in
		// place before any adapter is set.
		addHeaderView(mHeaderView, null, false);

		// This list is passed only for layout params; the footer is attached later, in setAdapter.
		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Only the footer content is hidden; the footer row stays in the list once it is added.
		setFooterVisible(false);
	}

	/**
	 * Leaves top px above the first row, as a second header row under the refresh header, and
	 * bottom px below the last; rows scroll through both (for a bar drawn over the list).
	 */
	public void init(int top, int bottom) {
		// Each call adds one more spacer row, placed after the refresh header, so the header still
		// opens above it.
		View space = new View(getContext());
		space.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, top));
		addHeaderView(space, null, false);
		// Only the bottom padding changes. With clipping off, rows scrolled into that padding are
		// still drawn.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottom);
		setClipToPadding(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, so it stays below any footer the owner added earlier.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter, so the list wraps the adapter together with this
			// footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the inner content is hidden; INVISIBLE keeps its space in the layout.
		mHeaderInner.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Turning paging off also clears a running load, so that a later enable is not blocked
			// by a stale flag.
			mPullLoading = false;
		}
		setFooterVisible(enable);
		setFooterState(STATE_NORMAL);
	}

	/**
	 * Shows the header as refreshing, height px tall, while the owner loads; stopRefresh hides it.
	 */
	public void showRefreshProgress(int height) {
		// The flag is set first, so that a touch release does not start a second refresh and
		// resetHeaderHeight leaves this header as it is. The height is applied at once, with no
		// animation.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(height);
	}

	public void stopRefresh() {
		// Acts only while a refresh runs, so a second call does nothing. resetHeaderHeight then
		// sees no refresh and glides the header to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		// Acts only while a load runs. The footer hint goes back to normal, and startLoadMore can
		// fire again.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * time is milliseconds as text (System.currentTimeMillis()+""); other text is shown as is.
	 */
	public void setRefreshTime(String time) {
		// Null or empty text hides the time row.
		if (TextUtils.isEmpty(time)) {
			mHeaderTime.setVisibility(View.GONE);
			return;
		}
		String text = time;
		try {
			// The text is trimmed and parsed as milliseconds, then formatted in the default time
			// zone. If parsing fails, the exception is swallowed and the text stays as given.
			text = new SimpleDateFormat("MM-dd HH:mm").format(new Date(Long.parseLong(time.trim())));
		} catch (NumberFormatException e) {
		}
		// The label string from resources is placed in front of the time text.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + text);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the list keeps reporting to this object, and onScroll and
		// onScrollStateChanged forward to l.
		mScrollListener = l;
	}

	private void setFooterVisible(boolean visible) {
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			// The footer's loading state reuses the header's loading text.
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void startLoadMore() {
		// Blocks repeat requests: a tap or release while a load runs, or while paging is off, does
		// nothing.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Returning on an unchanged state avoids redoing the views on every move. mHeaderState is
		// updated last, after the views.
		if (state == mHeaderState) {
			return;
		}
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow is turned 180 degrees in the ready state and back to 0 otherwise.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the delta to the current height. setHeaderVisibleHeight clamps the result at 0.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While a refresh runs, the state stays loading whatever the height.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first position, which is the header, so the header stays in view
		// while its height changes.
		setSelection(0);
	}

	/**
	 * Scrolls the header back: to nothing, or to its full height while a refresh runs.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// A closed header has nothing to scroll back.
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height is left as it is, including a shorter
		// one set through showRefreshProgress.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// For example, while refreshing, a header of 150 with a full height of 100 scrolls by -50
		// to 100. Without a refresh, a header of 80 scrolls by -80 to 0.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's y value carries the height. invalidate leads to computeScroll, which
		// applies that value.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The footer pull is kept as the content's bottom margin, which enlarges the footer row
		// below its content.
		int height = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			// The footer becomes ready once the margin passes 50px: a margin of 40 plus a 15px
			// pull gives 55, which is ready. The state is chosen before the value is clamped.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Glides the margin from its current value down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a base when a gesture reaches this method without a DOWN having set one first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is checked first, and the footer only when the header branch does not
			// apply. Once the header is open, moves in either direction resize it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Travel is divided by 1.8, so a 90px move changes the height by 50px.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped, so an upward move (negative delta) grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// UP, CANCEL: a release past the full header height starts a refresh, past the footer
			// threshold loads more.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// mPullRefreshing guards this, so a refresh that is already running is not started
				// again by a later release.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs whether or not a refresh started: it closes the header, or trims it back to
				// full height while refreshing.
				resetHeaderHeight();
			}
			// When all rows fit on screen, the first and last rows both show, so both blocks can
			// run for the same release.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still goes to ListView, so the list scrolls and handles clicks as well as
		// resizing.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while a scroll is still running. Each frame writes the current value, and
		// postInvalidate asks for the next frame until the scroll ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count is stored for the last-row test in onTouchEvent before it is forwarded.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
