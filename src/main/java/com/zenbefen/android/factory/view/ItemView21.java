/*
 * A list row template for view_21 with a divider below it. It uses a full-width banner image
 * nearly three times wider than it is tall.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView21 extends BaseItemView {
    public ItemView21(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_21,
                null, false);
        addView(view);
        View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
                null);
        addView(line);
    }

    public static ItemView21 getInstance(Context context) {
        return new ItemView21(context);
    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width / 2.9);
    }
}
