/*
 * A list row with one image, a title and a date, whose settings are read under the style id "20".
 * The adapter calls initView to bind views into the holder, then resetView to read the show flags
 * and colors, then setData for each item. setData relies on the showTitle and showTime values that
 * resetView sets.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalDb;

public class SpecialItemView extends BaseItemView {
    /**
     * Set in resetView; 1 shows the title, and anything else hides both the title and the date.
     */
    private int showTitle;

    public SpecialItemView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Prefix for this row's setting keys, such as "20/showTitle" and "20/contentBgColor".
        cssid = "20";
        View view = LayoutInflater.from(context).inflate(R.layout.special_view_item, null);
        addView(view);
    }

    public static SpecialItemView getInstance(Context context) {
        return new SpecialItemView(context);
    }

    @Override
    public void initView(ListViewHolder holder, View convertView, FinalDb fdb) {
        this.fdb = fdb;
        // This row uses no side or top spacing.
        default_sideDistance = 0;
        default_topDistance = 0;

        holder.index_img = (ImageView) convertView.findViewById(R.id.item_img);
        holder.title_tv = (TextView) convertView.findViewById(R.id.item_text);
        holder.time_tv = (TextView) convertView.findViewById(R.id.item_time);
        holder.item_title_layout = (LinearLayout) convertView.findViewById(R.id.item_title_layout);
    }

    @Override
    public void setData(ListViewHolder holder, Object data) {
        ImageData imgData = mapping.getImg(data);
        // Items without an image get the loading_400 placeholder.
        if (holder.index_img != null) {
            if (imgData != null) {
                ImageLoaderUtil.loadingImg(context, imgData.url, holder.index_img, ImageLoaderUtil.loading_400, index_pic_width, index_pic_height);
            } else {
                holder.index_img.setImageResource(ImageLoaderUtil.loading_400);
            }
        }

        if (showTitle == 1) {
            setText(holder.title_tv, mapping.getTitle(data));
        }

        // The date is written only when the title and the time are both enabled.
        if (showTitle == 1 && showTime == 1) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            // The time is taken as Unix seconds, so 1700000000 becomes 1700000000000 ms; an empty
            // or non-numeric value shows no date.
            long seconds = ConvertUtils.toLong(mapping.getTime(data));
            String time = seconds == 0 ? "" : format.format(new Date(seconds * 1000L));
            holder.time_tv.setText(time + "");
        }
    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseView) {
        super.resetView(holder, baseView);
        if (holder.item_title_layout != null) {
            // Looked up as "20/showTitle", then "attrs/showTitle", with 0 as the default, so the
            // title block is hidden unless a setting is 1.
            showTitle = ConfigureUtils.getMultiNum(module_data, module_data, cssid + "/showTitle", "attrs/showTitle", 0);
            setViewVisibility(holder.item_title_layout, showTitle == 1 ? View.VISIBLE : View.GONE);
            // Background comes from the list style's "20/contentBgColor" or the module's
            // "attrs/card_color", falling back to Variable.Card_Color.
            holder.item_title_layout.setBackgroundColor(ConfigureUtils.getMultiColor(listStyle_data, module_data, cssid + "/contentBgColor", "attrs/card_color", Variable.Card_Color));
        }

        if (holder.time_tv != null) {
            showTime = ConfigureUtils.getMultiNum(module_data, module_data, cssid + "/showTime", "attrs/showTime", 0);
            setViewVisibility(holder.time_tv, showTime == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setImageSize() {
        defaultImgWidthRadio = 2.1333334f;
    }
}
