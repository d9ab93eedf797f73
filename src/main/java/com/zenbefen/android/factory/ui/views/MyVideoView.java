/*
 * Measures a video view at a fixed pixel size once setDimensions has been given two positive
 * values. Until then, measuring is left to VideoView.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放: a VideoView that takes the size it is given (setDimensions) instead of the video's own size.
 */
public class MyVideoView extends VideoView {

	private int mVideoWidth;
	private int mVideoHeight;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置显示的宽高(px) */
	public void setDimensions(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		// Asks for a new layout pass so that onMeasure runs again with the new size.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If either value is zero or less, as before setDimensions, VideoView's own measuring is
		// used. Otherwise the parent's measure specs are ignored entirely.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			setMeasuredDimension(mVideoWidth, mVideoHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
