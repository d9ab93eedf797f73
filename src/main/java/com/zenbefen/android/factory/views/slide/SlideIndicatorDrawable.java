package com.zenbefen.android.factory.views.slide;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Indicator marks of the carousel, drawn in a given colour: a round dot or a flat line.
 */
public class SlideIndicatorDrawable {

    /**
     * No size is set, so the mark takes the bounds of the view drawing it. Each call returns a new
     * drawable.
     */
    public static Drawable getDotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getLineDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }
}
