/*
 * Shows a SeekBar standing upright by swapping width and height in measuring and size changes, and
 * by rotating the canvas before drawing. Because SeekBar's own touch handling works on the
 * unrotated axes, onTouchEvent maps the touch's y position to progress itself. It also calls the
 * kept listener's start and stop methods, while the listener is passed on to SeekBar as well.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的进度条 (音量): a SeekBar drawn turned a quarter to the left, so its maximum is at the top; dragging
 * sets the progress and tells the listener, as the horizontal one does.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * A copy of the listener, so that onTouchEvent can call onStartTrackingTouch and
	 * onStopTrackingTouch directly.
	 */
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing the sizes swapped makes SeekBar lay its track out along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as if the bar were lying down, then reports the result swapped so the view
		// comes out tall and narrow.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 and shifting left by the height brings the horizontal drawing into view,
		// with its maximum end at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the swapped size change so the track and thumb are laid out again for the new
		// progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The top edge (y 0) gives getMax and the bottom edge gives 0. For example, with max
			// 100 and height 400, a touch at y 100 gives 100 - 25 = 75. ProgressBar's setProgress
			// clamps values from touches beyond the edges.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			break;
		case MotionEvent.ACTION_UP:
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		// Returns true for every action while the bar is enabled, so the view keeps getting the
		// rest of the gesture.
		return true;
	}
}
