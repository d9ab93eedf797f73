package com.zenbefen.android.factory.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place (the drop listener moves the item) and
 * swiped away (the remove listener removes it). A controller (see DragSortController) turns the
 * touches into startDrag/dragTo/stopDrag/removeItem; while a row is dragged its float view,
 * made by the FloatViewManager, is drawn under the finger and the row itself is hidden.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private FloatViewManager mFloatViewManager;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;
	private View mFloatView;
	private int mSrcPos = INVALID_POSITION;
	private int mFloatTop;
	private int mTouchOffset;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	/** Lifts the row at position, touched at y; false when dragging is off or the row is not shown. */
	public boolean startDrag(int position, int y) {
		View row = getChildAt(position - getFirstVisiblePosition());
		// A second drag is refused while one is in progress, because mSrcPos is still set.
		if (!mDragEnabled || mFloatViewManager == null || row == null || mSrcPos != INVALID_POSITION) {
			return false;
		}
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		if (mFloatView == null) {
			return false;
		}
		// The float view is never added to the list as a child, so it is measured and laid out by
		// hand to the row's size before it can be drawn.
		mFloatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
		mFloatView.layout(0, 0, row.getWidth(), row.getHeight());
		mSrcPos = position;
		// This keeps the finger's distance from the row top so the float view does not jump.
		// Touched 20 px below a top at 100, a later y of 300 puts its top at 280.
		mTouchOffset = y - row.getTop();
		mFloatTop = row.getTop();
		// The row is hidden, not removed, so it keeps its slot while the float view stands in for
		// it.
		row.setVisibility(View.INVISIBLE);
		invalidate();
		return true;
	}

	public void dragTo(int y) {
		mFloatTop = y - mTouchOffset;
		invalidate();
	}

	/** Drops the dragged row at the item under y (the first or last one when y is beyond them). */
	public void stopDrag(int y) {
		if (mSrcPos == INVALID_POSITION) {
			return;
		}
		int to = pointToPosition(getWidth() / 2, y);
		if (to == INVALID_POSITION) {
			// Above the list the row lands on the first item; anywhere else off the items, it
			// lands on the last.
			to = y < 0 ? 0 : getCount() - 1;
		}
		int from = mSrcPos;
		mSrcPos = INVALID_POSITION;
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		// Every child is shown again, not just the source row, because rows may have scrolled or
		// been reused during the drag.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
		invalidate();
	}

	public void removeItem(int which) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			// The float view is drawn after the children so it stays on top. Only y is translated,
			// so it sits at x 0.
			canvas.translate(0, mFloatTop);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
