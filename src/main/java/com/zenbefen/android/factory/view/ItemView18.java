/*
 * A list row template for view_18 that shows time by default. It sizes a wide, short full-width
 * image at 0.468 of its width.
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

public class ItemView18 extends BaseItemView {
    public ItemView18(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_18,
                null, false);
        addView(view);
        View line = LayoutInflater.from(context).inflate(R.layout.h_line_e0,
                null);
        addView(line);

        default_showTime = 1;
    }

    public static ItemView18 getInstance(Context context) {
        return new ItemView18(context);
    }

    @Override
    public void setImageSize() {
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width * 0.468);
    }
    
    /**
     * Formats dates as yyyy/M/dd and leaves the input as is when NumberFormatException is thrown.
     */
    protected String getFormatTime(String createTime) {
		try {
			createTime = DataConvertUtil.formatTime(createTime, "yyyy/M/dd");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return createTime;
	}
}
