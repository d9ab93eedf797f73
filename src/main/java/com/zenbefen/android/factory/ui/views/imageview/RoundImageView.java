/*
 * Clips an ImageView's whole drawing, background included, to the largest circle centred in the
 * view.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (avatars): picture and background are cut to the largest circle
 * that fits.
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A zero width or height would give a circle of radius 0 that hides everything, so such a
		// view is drawn without clipping.
		if (w == 0 || h == 0) {
			super.draw(canvas);
			return;
		}
		mClipPath.reset();
		// For a 100x60 view, the circle is centred at (50, 30) with radius 30.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restore();
	}
}
