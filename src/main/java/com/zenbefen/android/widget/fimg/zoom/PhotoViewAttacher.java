/*
 * Keeps three matrices. The base matrix fits the drawable into the padded view, the supplementary
 * one holds the user's zoom and pan, and the draw matrix is the base followed by the supplementary
 * one, which is what the view displays. Every touch goes to both a scale detector and a gesture
 * detector. Every change to the supplementary matrix goes through checkAndDisplayMatrix, which
 * re-centres the picture or pulls its edges back to the view. update resets both matrices whenever
 * the drawable or the view size changes.
 */
package com.zenbefen.android.widget.fimg.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom with a Matrix: the picture is first fitted into the view, then scaled by
 * pinch (1x to 3x) or double tap (1x, 2x, back to 1x) and moved by dragging, kept inside the view.
 * A single tap goes to the OnViewTapListener and a long press to the view's OnLongClickListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/**
	 * Scales are relative to the fitted picture, so 1 means fitted and not the drawable's pixel
	 * size.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 2.0f;
	static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * A scratch array reused by getScale to avoid allocating on every touch.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;
	private View.OnLongClickListener mLongClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// The MATRIX scale type is required, or setImageMatrix has no effect on drawing.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Clamps the step so the result lands exactly on a limit, e.g. scale 2.5
						// with factor 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
						if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						} else if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						}
						// Scales around the point between the fingers; post-multiplying works in
						// view coordinates on top of any earlier zoom.
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x it zooms to 2x at the tap; at 2x or more, including 3x after a pinch,
				// it returns to 1x.
				setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning works only when zoomed and not while a pinch is running, since at 1x the
				// check would re-centre it anyway.
				if (getScale() > MIN_SCALE && !mScaleDetector.isInProgress()) {
					// The distance is the old position minus the new one, so it is negated to move
					// with the finger.
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a drawable the touch is not consumed and goes on to the view's other handlers.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// while zoomed the pager must not take the drag
		if (v.getParent() != null) {
			// At 1x the parent may take the gesture, so a pager around the view can still swipe.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		// The scale detector runs first so that isInProgress is current when the gesture
		// detector's onScroll checks it.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only uniform scales and translations are posted, so the x scale alone gives the zoom.
		return mValues[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focusX, float focusY) {
		// A relative factor, e.g. going from 3x to 1x posts 1/3.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplayMatrix();
	}

	/**
	 * Fits the picture into the view again (after a new picture or a new view size) at 1x.
	 */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Before layout or without a sized drawable, the base matrix stays the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDisplayMatrix());
	}

	private Matrix getDisplayMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// The base matrix applies first, so the supplementary matrix works in view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	// keeps the picture from leaving gaps: centred when smaller than the view, edge to edge otherwise
	private void checkAndDisplayMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getDisplayMatrix().mapRect(rect);
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float dx = 0, dy = 0;
			// For example, in a 1000px view a picture 800 wide at left 50 gets dx = 100 - 50 = 50,
			// which centres it. A picture 2000 wide at left 100 gets dx = -100, which puts it
			// flush left.
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			// The correction is stored in the supplementary matrix, so the next gesture starts
			// from the corrected position.
			mSuppMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(getDisplayMatrix());
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
