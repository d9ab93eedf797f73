/*
 * Draws a round progress indicator. setProgress clamps and stores a percent, then invalidates.
 * onDraw paints a faint full ring, a white arc for the percent starting at the top, and the
 * percent text in the centre. The paints and the oval are built once and reused on every frame.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress: a ring that fills clockwise with the percent written in its middle.
 */
public class ProgressView extends View {

	private int progress = 0;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Stroke width and text size are scaled by screen density, so 3 and 12 are in dp.
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * density);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * progress: 0..100, clamped.
	 */
	public void setProgress(int progress) {
		// Clamping keeps the arc within one turn: 150 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = ringPaint.getStrokeWidth();
		// A stroke is drawn centred on the oval's edge, so subtracting its width keeps the ring
		// inside the view. For example, a 100x80 view with a 3px stroke gets a 77px square at left
		// 11.5 and top 1.5.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		ringPaint.setColor(Color.parseColor("#66ffffff"));
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.WHITE);
		// The arc starts at -90, which is twelve o'clock. The float division keeps fractions, so
		// 33 percent sweeps 118.8 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, ringPaint);
		// Moves the baseline down by half of ascent plus descent, so the text is centred
		// vertically on the middle of the view.
		float y = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(progress + "%", getWidth() / 2, y, textPaint);
	}
}
