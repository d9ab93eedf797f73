package com.zenbefen.android.widget.fimg.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms: pinch or double-tap to scale, drag to move while zoomed (the work is
 * done by its PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher exists only after super returns. A drawable set during the ImageView
		// constructor reaches setImageDrawable while mAttacher is still null.
		mAttacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// This guard covers that call from the constructor.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs the picture fitted again.
		mAttacher.update();
	}

	// the attacher takes the touches, so it reports the long press itself
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
		// It is still stored on the view as well, which keeps isLongClickable in step.
		mAttacher.setOnLongClickListener(l);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}
}
