/*
 * Stand-in for support-v4's android.support.v4.view.ViewPager. The served support-v4 (r7) has a
 * ViewPager without PageTransformer / setPageTransformer, which the project calls; this class comes
 * first on the classpath (target/classes) and replaces it. It pages the adapter's views by touch
 * and by setCurrentItem, keeps the pages next to the current one, reports page changes and scroll
 * offsets, applies the page transformer, and scrolls through the private field mScroller (which
 * the project swaps by reflection). Adapters are r7's PagerAdapter (and FragmentPagerAdapter).
 */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/** Pages kept on each side of the current one. */
	private static final int OFFSCREEN_PAGES = 1;
	private static final int MAX_SETTLE_DURATION = 600;
	private static final int MIN_DISTANCE_FOR_FLING = 25;

	public interface OnPageChangeListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		public void onPageSelected(int position);

		public void onPageScrollStateChanged(int state);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Called for every shown page while scrolling; position is the page's place relative to the
	 * current page: 0 in front, -1 one page to the left, 1 one page to the right.
	 */
	public interface PageTransformer {
		public void transformPage(View page, float position);
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private Scroller mScroller;
	private DataSetObserver mObserver;
	private OnPageChangeListener mOnPageChangeListener;
	private PageTransformer mPageTransformer;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mFirstLayout = true;

	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mFlingDistance;
	private VelocityTracker mVelocityTracker;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private float mInitialMotionX;
	private float mLastMotionX;
	private float mLastMotionY;

	public ViewPager(Context context) {
		super(context);
		initViewPager();
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewPager();
	}

	private void initViewPager() {
		setWillNotDraw(false);
		setFocusable(true);
		Context context = getContext();
		mScroller = new Scroller(context, sInterpolator);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_DISTANCE_FOR_FLING * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			removeAllViews();
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			if (mObserver == null) {
				mObserver = new DataSetObserver() {
					@Override
					public void onChanged() {
						dataSetChanged();
					}

					@Override
					public void onInvalidated() {
						dataSetChanged();
					}
				};
			}
			mAdapter.registerDataSetObserver(mObserver);
			populate();
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * reverseDrawingOrder is accepted for the caller's sake; pages are drawn in the order added.
	 */
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		mPageTransformer = transformer;
		if (getWidth() > 0) {
			pageScrolled(getScrollX());
		}
	}

	private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		if (item < 0) {
			item = 0;
		} else if (item >= mAdapter.getCount()) {
			item = mAdapter.getCount() - 1;
		}
		if (!always && mCurItem == item && !mItems.isEmpty()) {
			return;
		}
		boolean dispatchSelected = mCurItem != item;
		mCurItem = item;
		populate();
		int destX = getPageWidth() * item;
		if (smoothScroll && getWidth() > 0) {
			smoothScrollTo(destX, velocity);
		} else {
			mScroller.abortAnimation();
			if (getWidth() > 0) {
				scrollTo(destX, 0);
				pageScrolled(destX);
			}
			setScrollState(SCROLL_STATE_IDLE);
		}
		if (dispatchSelected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	private int getPageWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(newState);
		}
	}

	private void smoothScrollTo(int x, int velocity) {
		int sx = getScrollX();
		int dx = x - sx;
		if (dx == 0) {
			mScroller.abortAnimation();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int width = getPageWidth();
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
		}
		duration = Math.min(duration, MAX_SETTLE_DURATION);
		mScroller.startScroll(sx, 0, dx, 0, duration);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			if (getScrollX() != x) {
				scrollTo(x, 0);
				pageScrolled(x);
			}
			postInvalidateOnAnimation();
			return;
		}
		if (mScrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Reports the scroll as page + offset and hands each page its relative place to the
	 * transformer.
	 */
	private void pageScrolled(int xpos) {
		int width = getPageWidth();
		if (width <= 0) {
			return;
		}
		int position = xpos / width;
		int offsetPixels = xpos - position * width;
		float offset = (float) offsetPixels / width;
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
		if (mPageTransformer != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				float transformPos = (float) (child.getLeft() - getPaddingLeft() - xpos) / width;
				mPageTransformer.transformPage(child, transformPos);
			}
		}
	}

	void dataSetChanged() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		boolean changed = false;
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED && ii.position < count) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE || newPos == PagerAdapter.POSITION_UNCHANGED) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
				changed = true;
			} else if (ii.position != newPos) {
				ii.position = newPos;
				changed = true;
			}
		}
		mAdapter.finishUpdate(this);
		int newCur = Math.max(0, Math.min(mCurItem, count - 1));
		boolean selected = newCur != mCurItem;
		mCurItem = newCur;
		populate();
		if (changed || selected) {
			if (getWidth() > 0) {
				scrollTo(getPageWidth() * mCurItem, 0);
			}
			requestLayout();
		}
		if (selected && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(mCurItem);
		}
	}

	/**
	 * Creates the current page and its neighbours and destroys the pages further away.
	 */
	void populate() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		if (count <= 0) {
			return;
		}
		int start = Math.max(0, mCurItem - OFFSCREEN_PAGES);
		int end = Math.min(count - 1, mCurItem + OFFSCREEN_PAGES);
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		Object primary = null;
		for (int pos = start; pos <= end; pos++) {
			ItemInfo ii = infoForPosition(pos);
			if (ii == null) {
				ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				int index = 0;
				while (index < mItems.size() && mItems.get(index).position < pos) {
					index++;
				}
				mItems.add(index, ii);
			}
			if (pos == mCurItem) {
				primary = ii.object;
			}
		}
		mAdapter.setPrimaryItem(this, mCurItem, primary);
		mAdapter.finishUpdate(this);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * The page a child shows; a view an adapter hands out for several positions goes to the one
	 * nearest the current page.
	 */
	private ItemInfo infoForChild(View child) {
		ItemInfo found = null;
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				if (found == null || Math.abs(ii.position - mCurItem) < Math.abs(found.position - mCurItem)) {
					found = ii;
				}
			}
		}
		return found;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			mScroller.abortAnimation();
			scrollTo(getPageWidth() * mCurItem, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getPageWidth();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ItemInfo ii = infoForChild(child);
			if (ii == null) {
				continue;
			}
			int left = getPaddingLeft() + width * ii.position;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (mFirstLayout || (mScroller.isFinished() && !mIsBeingDragged)) {
			scrollTo(width * mCurItem, 0);
		}
		mFirstLayout = false;
		pageScrolled(getScrollX());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	/**
	 * True when a child under (x, y) can itself scroll horizontally by dx, so the drag is left to
	 * it.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollHorizontally(-dx);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			mIsUnableToDrag = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsUnableToDrag = false;
			if (mScrollState == SCROLL_STATE_SETTLING) {
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			float dx = x - mLastMotionX;
			float xDiff = Math.abs(dx);
			float yDiff = Math.abs(ev.getY() - mLastMotionY);
			if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) ev.getY())) {
				mLastMotionX = x;
				mIsUnableToDrag = true;
				return false;
			}
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				startDrag();
				mLastMotionX = x;
			} else if (yDiff > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			break;
		}
		}
		trackVelocity(ev);
		return mIsBeingDragged;
	}

	private void startDrag() {
		mIsBeingDragged = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = mInitialMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				float xDiff = Math.abs(ev.getX() - mLastMotionX);
				float yDiff = Math.abs(ev.getY() - mLastMotionY);
				if (xDiff > mTouchSlop && xDiff > yDiff) {
					startDrag();
					mLastMotionX = ev.getX();
				}
			}
			if (mIsBeingDragged) {
				float x = ev.getX();
				float deltaX = mLastMotionX - x;
				mLastMotionX = x;
				int width = getPageWidth();
				float scrollX = getScrollX() + deltaX;
				float leftBound = width * Math.max(0, mCurItem - OFFSCREEN_PAGES);
				float rightBound = width * Math.min(mCurItem + OFFSCREEN_PAGES, mAdapter.getCount() - 1);
				// Dragging past the first or last page simply stops at the bound here. The
				// library's ViewPager also draws an edge glow there.
				scrollX = Math.max(leftBound, Math.min(rightBound, scrollX));
				scrollTo((int) scrollX, 0);
				pageScrolled((int) scrollX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				int width = getPageWidth();
				int scrollX = getScrollX();
				int currentPage = width > 0 ? scrollX / width : mCurItem;
				float pageOffset = width > 0 ? (float) (scrollX - currentPage * width) / width : 0;
				int totalDelta = (int) (ev.getX() - mInitialMotionX);
				int nextPage;
				if (Math.abs(totalDelta) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
					nextPage = velocity > 0 ? currentPage : currentPage + 1;
				} else {
					// A slow release settles on whichever page is more than half in view. The
					// library's ViewPager instead rounds at 0.4 or 0.6, depending on which side of
					// the current item the drag ended.
					nextPage = (int) (currentPage + pageOffset + 0.5f);
				}
				setCurrentItemInternal(nextPage, true, true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				setCurrentItemInternal(mCurItem, true, true, 0);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
