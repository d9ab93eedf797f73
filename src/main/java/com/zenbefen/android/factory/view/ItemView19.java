/*
 * A list row template for view_19 with white title and brief text and the corner badge at code 5.
 * It adds no divider line below the row. setData fills the brief from the column name and widens
 * the right padding for vod items. setListener navigates at once to the detail target: vod items
 * go to a dedicated player only when setParams has set the flag to 1. It then marks the item read
 * in the database and dims the text.
 */
package com.zenbefen.android.factory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class ItemView19 extends BaseItemView {
    /**
     * Set only through setParams. Only the value 1 selects the alternative vod navigation.
     */
    private int isVodTypeTwo = 0;

    public ItemView19(Context context) {
        super(context);
        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_19,
                null);
        addView(view);
        // Unlike the other templates, this one adds no divider line. It also sets an outer top
        // distance of 5.
        default_title_color = "#ffffff";
        default_brief_color = "#ffffff";
        default_showBrief = 1;
        cornerPicLocationInt = 5;
        default_topDistance = 0;
        default_sideDistance = 0;
        default_out_topDiatance = 5;
    }

    public static ItemView19 getInstance(Context context) {
        return new ItemView19(context);
    }

    @Override
    public void setParams(int params) {
        isVodTypeTwo = params;
    };

    @Override
    public void setImageSize() {
        // Height is 0.625 of the width. For example, a width of 1000 gives a height of 625.
        index_pic_width = Variable.WIDTH
                - Util.dip2px(outSideDistance + sideDistance) * 2;
        index_pic_height = (int) (index_pic_width * 0.625);
    };

    @Override
    public void setData(ListViewHolder holder, Object data) {
        super.setData(holder, data);
        // The brief text shows the item's column name rather than a summary.
        setText(holder.brief_tv, mapping.getColumn_name(data));
        // For vod items with the badge at code 5, the right padding grows from 10 to 40, which
        // keeps text clear of the right edge. Other items get an even 10.
        if (TextUtils.equals("vod", mapping.getModuleid(data))
                && cornerPicLocationInt == 5 && holder.content_layout != null) {
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8),
                    Util.toDip(40), Util.toDip(8));
        } else if (holder.content_layout != null) {
            holder.content_layout.setPadding(Util.toDip(10), Util.toDip(8),
                    Util.toDip(10), Util.toDip(8));
        }
    }

    @Override
    public void setListener(ListViewHolder holder) {
        // 进入详情，数据处理
        Map<String, String> map = new HashMap<String, String>();
        // Navigates immediately whenever this method is called. The vod player target sends id and
        // name. Every other case sends id, title and content_fromid with an empty target.
        if (isVodTypeTwo == 1
                && TextUtils.equals("vod", mapping.getModuleid(data))) {
            map.put("id", mapping.getId(data));
            map.put("name", mapping.getTitle(data));
            Bundle bundle = new Bundle();
            Go2Util.goTo(context, Go2Util.join(mapping.getModuleid(data),
                    "VodDetailsTypeTwoPlayer", map), mapping.getOutlink(data),
                    "", bundle);
        } else {
            map.put("id", mapping.getId(data));
            map.put("title", mapping.getTitle(data));
            map.put("content_fromid", mapping.getConent_fromid(data));
            Bundle bundle = new Bundle();
            Go2Util.goTo(context, Go2Util.join(mapping.getModuleid(data), "",
                    map), mapping.getOutlink(data), "", bundle);
        }

        // Records the item as read in the FinalDb passed to initView, then recolors the text.
        // title_tv is used without a null check, but brief_tv is checked first.
        ReadedUtil.saveReaded(fdb, mapping.getModuleid(data),
                mapping.getId(data));
        holder.title_tv.setTextColor(context.getResources().getColor(
                R.color.list_item_after_click));

        if (holder.brief_tv != null) {
            holder.brief_tv.setTextColor(context.getResources().getColor(
                    R.color.list_item_after_click));
        }
    }

}
