/*
 * A plain ImageView with only the constructor used for XML inflation; it adds no behaviour of its
 * own.
 */
package com.zenbefen.android.factory.ui.views.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of carousel pages.
 */
public class HogeImageView extends ImageView {

    public HogeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
