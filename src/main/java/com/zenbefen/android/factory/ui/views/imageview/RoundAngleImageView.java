/*
 * Clips the whole drawing of an ImageView to a rounded rectangle by overriding draw. The
 * background and the image therefore share the rounded corners.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners (ROUND_DP): picture and background colour are cut to a rounded
 * rectangle.
 */
public class RoundAngleImageView extends ImageView {

	public static final int ROUND_DP = 5;
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// Converts ROUND_DP from dp to pixels: at density 2 the corner radius is 10px.
		float radius = ROUND_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		// The path is reused on every frame, so it is reset before the new rectangle is added.
		// Otherwise the old shapes would pile up.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore bracket the clip, so it does not carry over to what the canvas draws
		// after this view.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restore();
	}
}
