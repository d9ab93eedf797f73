/*
 * A list row template for view_17 that overlays white text on a full-width image. It shows time
 * and author, puts the corner badge at code 3, and removes side and top spacing.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

public class ItemView17 extends BaseItemView {

    public ItemView17(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_17, null);
        addView(view);
        View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
                null);
        addView(line);

        // Sets a white title, shows time and author, uses zero spacing and places the badge at
        // code 3. These values replace the base defaults.
        default_title_color = "#ffffff";
        default_showTime = 1;
        showAuthor = 1;
        default_sideDistance = 0;
        default_topDistance = 0;
        cornerPicLocationInt = 3;
    }

    public static ItemView17 getInstance(Context context) {
        return new ItemView17(context);
    }

    @Override
    public void setImageSize() {
        // Height is the width divided by 1.6. For example, a width of 1000 gives a height of 625.
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width / 1.6);
    }

    /**
     * Formats dates as yyyy-MM-dd and falls back to the raw value on NumberFormatException.
     */
    protected String getFormatTime(String createTime) {
        try {
            createTime = DataConvertUtil.formatTime(createTime, "yyyy-MM-dd");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return createTime;
    }

}
