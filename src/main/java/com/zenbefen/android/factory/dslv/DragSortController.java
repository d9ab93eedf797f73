/*
 * Turns raw touches on a DragSortListView into its drag and remove calls. A down on a visible
 * handle asks the list to start a drag; moves then shift the float view or slide the touched row
 * sideways; up or cancel ends the drag or decides whether the slid row goes. The last down's
 * position and point are kept between events, so a move or up acts only after a down.
 */
package com.zenbefen.android.factory.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Touch handling of a DragSortListView: a touch that goes down on a row's drag handle starts a
 * drag (drag init mode ON_DOWN) when sorting is on; a row swiped sideways by more than a third of
 * the list's width is removed (remove mode FLING_REMOVE) when removing is on. The float view of a
 * dragged row is a picture of that row.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
	public static final int ON_DOWN = 0;
	public static final int FLING_REMOVE = 1;

	private DragSortListView mListView;
	private int mDragHandleId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = FLING_REMOVE;

	private boolean mDragging;
	private int mDownPos = AdapterView.INVALID_POSITION;
	private int mDownX, mDownY;

	public DragSortController(DragSortListView listView) {
		mListView = listView;
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		View row = mDownPos == AdapterView.INVALID_POSITION ? null
				: mListView.getChildAt(mDownPos - mListView.getFirstVisiblePosition());
		// Sideways wins when horizontal travel since the down beats vertical travel: down at (100,
		// 200) and now at (160, 220) gives 60 > 20, so the row slides.
		boolean swiping = mRemoveEnabled && mRemoveMode == FLING_REMOVE && row != null
				&& Math.abs(x - mDownX) > Math.abs(y - mDownY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mDownPos = mListView.pointToPosition(x, y);
			if (mSortEnabled && mDragInitMode == ON_DOWN && mDownPos != AdapterView.INVALID_POSITION
					&& onDragHandle(mDownPos, x, y)) {
				// Takes startDrag's answer, so a refused drag leaves the gesture unclaimed and the
				// list keeps its normal scrolling.
				mDragging = mListView.startDrag(mDownPos, y);
			}
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mListView.dragTo(y);
				return true;
			}
			if (swiping) {
				row.setTranslationX(x - mDownX);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mListView.stopDrag(y);
				return true;
			}
			// Saved before the reset because removeItem below still needs it.
			int pos = mDownPos;
			mDownPos = AdapterView.INVALID_POSITION;
			if (row != null) {
				row.setTranslationX(0);
			}
			// Cancel never removes. The threshold uses integer division: a 900 px wide list needs
			// more than 300 px of travel, so 320 removes the row and 280 lets it return to place.
			if (swiping && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(x - mDownX) > mListView.getWidth() / 3) {
				mListView.removeItem(pos);
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean onDragHandle(int position, int x, int y) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// The handle's bounds start in its own coordinates; shifting them into the list's lets
		// them be compared with the touch point, which this class treats as list coordinates, as
		// pointToPosition does.
		mListView.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y);
	}

	@Override
	public View onCreateFloatView(int position) {
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		// Costs four bytes per pixel, so a 1080 x 200 row takes 864,000 bytes; a row of zero width
		// or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		ImageView floatView = new ImageView(mListView.getContext());
		floatView.setImageBitmap(bitmap);
		return floatView;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
	}
}
