/*
 * Binds one list item to a reusable row view. setModuleData resolves distances from the style
 * maps. resetView resolves the show flags, colours, padding, picture size and corner position, and
 * applies them. setData fills text and pictures through the ViewDataMapping. setCssid must come
 * before setModuleData and resetView, because getStyleNum builds its keys from cssid, and setData
 * needs setMapping first. initView wires a tap on the row to setListener, which opens whatever
 * item the last setData stored and marks it read in FinalDb. Subclasses vary the look by changing
 * the protected defaults before these calls.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.ListConstant;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * A list row: a subclass adds its layout (ids item_text, item_brief, item_time, item_img,
 * item_corner_img, item_title_layout, content_layout) and a divider and sets its style defaults;
 * the style set of the module ("&lt;cssid&gt;/&lt;key&gt;" in the list style, then "attrs/&lt;key&gt;" in the
 * module) overrides them. Distances are in dp.
 */
public class BaseItemView extends LinearLayout implements IBaseList {
    protected Context context;
    /**
     * Set in initView; setData and the click use it for read records.
     */
    protected FinalDb fdb;
    protected ViewDataMapping mapping;
    /** The item the row shows now. */
    protected Object data;
    /**
     * Prefix of the list-style keys, as in "<cssid>/<key>".
     */
    protected String cssid;
    protected Map<String, String> module_data;
    protected Map<String, String> listStyle_data;
    protected ArrayList list;

    /**
     * Picture size in px, from setImageSize or computed in resetView, and passed to the loader as
     * the override.
     */
    protected int index_pic_width;
    protected int index_pic_height;
    /** Width to height of a full-width picture; 0 keeps the size setImageSize gives. */
    protected float defaultImgWidthRadio = 0;
    /** Where the play mark sits on the picture: 1 top left, 2 top right, 3 bottom right, 4 bottom left, 5 right middle. */
    protected int cornerPicLocationInt = 1;

    /**
     * Only exactly 1 shows the brief or time; any other value hides it.
     */
    protected int default_showBrief = 0;
    protected int default_showTime = 0;
    /**
     * Resolved in resetView, which must run before setData reads them.
     */
    protected int showBrief;
    protected int showTime;
    protected int showAuthor = 0;
    /** -1: the layout's own space between title and brief. */
    protected int spaceBriefToTitle = -1;

    /**
     * Defaults in dp, used when the style sets give no value; they are converted to px when
     * applied.
     */
    protected int default_sideDistance = 10;
    protected int default_topDistance = 10;
    protected int default_out_topDiatance = 0;
    /**
     * Resolved in setModuleData, so a subclass must change the defaults before that call.
     */
    protected int sideDistance;
    protected int topDistance;
    protected int outSideDistance;
    protected int outTopDistance;

    protected String default_title_color = "#333333";
    protected String default_brief_color = "#999999";
    /**
     * Resolved in resetView; titleColor is applied only to unread titles.
     */
    private int titleColor;
    private int briefColor;

    public BaseItemView(Context context) {
        super(context);
        this.context = context;
        // Vertical, so the subclass layout and its divider stack.
        setOrientation(VERTICAL);
    }

    @Override
    public void initView(final ListViewHolder holder, View convertView, FinalDb fdb) {
        this.fdb = fdb;
        holder.title_tv = (TextView) convertView.findViewById(R.id.item_text);
        holder.brief_tv = (TextView) convertView.findViewById(R.id.item_brief);
        holder.time_tv = (TextView) convertView.findViewById(R.id.item_time);
        holder.index_img = (ImageView) convertView.findViewById(R.id.item_img);
        holder.corner_img = (ImageView) convertView.findViewById(R.id.item_corner_img);
        holder.item_title_layout = (LinearLayout) convertView.findViewById(R.id.item_title_layout);
        holder.content_layout = convertView.findViewById(R.id.content_layout);
        // The listener reads data when tapped, so after the row is reused, a tap opens the item
        // bound last.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setListener(holder);
            }
        });
    }

    @Override
    public void setModuleData(Map<String, String> module_data, Map<String, String> listStyle_data) {
        this.module_data = module_data;
        this.listStyle_data = listStyle_data;
        // Resolved once per setModuleData; resetView turns them into padding.
        sideDistance = getStyleNum(ListConstant.contentSideDistance, default_sideDistance);
        topDistance = getStyleNum(ListConstant.contentTopDistance, default_topDistance);
        // The outer side distance defaults to a fixed 0, while the others use the subclass
        // defaults.
        outSideDistance = getStyleNum(ListConstant.contentOutSideDistance, 0);
        outTopDistance = getStyleNum(ListConstant.contentOutTopDistance, default_out_topDiatance);
    }

    @Override
    public void setMapping(ViewDataMapping dataMapping) {
        this.mapping = dataMapping;
    }

    @Override
    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    @Override
    public void setParams(int params) {
    }

    @Override
    public void setList(ArrayList allList) {
        this.list = allList;
    }

    /**
     * A small picture beside the text: 80 x 60 dp.
     */
    @Override
    public void setImageSize() {
        index_pic_width = Util.toDip(80);
        index_pic_height = Util.toDip(60);
    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView baseItemView) {
        // Re-read on every reset, so a changed style shows at the next bind.
        showBrief = getStyleNum(ListConstant.showBrief, default_showBrief);
        showTime = getStyleNum(ListConstant.showDate, default_showTime);
        // Passes its own value as the default, so -1 stays unless a style set has one.
        spaceBriefToTitle = getStyleNum(ListConstant.spaceBriefToTitle, spaceBriefToTitle);
        // Looks in the list style under "<cssid>/<key>", then the module under "attrs/titleColor",
        // then falls back to the default hex.
        titleColor = ConfigureUtils.getMultiColor(listStyle_data, module_data, cssid + "/" + ListConstant.titleFontColor, "attrs/titleColor", default_title_color);
        briefColor = ConfigureUtils.getMultiColor(listStyle_data, module_data, cssid + "/" + ListConstant.briefFontColor, "attrs/briefColor", default_brief_color);

        setViewVisibility(holder.brief_tv, showBrief == 1 ? View.VISIBLE : View.GONE);
        setViewVisibility(holder.time_tv, showTime == 1 ? View.VISIBLE : View.GONE);
        if (holder.brief_tv != null) {
            holder.brief_tv.setTextColor(briefColor);
        }
        // Set only when the list style names a colour, so otherwise the row keeps its current
        // background; the module attrs are not consulted here.
        String bgColor = ConfigureUtils.getMultiValue(listStyle_data, cssid + "/" + ListConstant.contentBgColor, "");
        if (!TextUtils.isEmpty(bgColor)) {
            setBackgroundColor(ConfigureUtils.getMultiColor(listStyle_data, cssid + "/" + ListConstant.contentBgColor, "#ffffff"));
        }

        // 外边距在整行上，内边距在内容上
        setPadding(Util.toDip(outSideDistance), Util.toDip(outTopDistance), Util.toDip(outSideDistance), 0);
        // The first child gets the inner padding on all four sides, e.g. 10 dp with the defaults;
        // with no children, only the outer padding applies.
        if (getChildCount() > 0) {
            getChildAt(0).setPadding(Util.toDip(sideDistance), Util.toDip(topDistance), Util.toDip(sideDistance), Util.toDip(topDistance));
        }

        // Full width is the screen minus outer and inner side distances on both sides; e.g. WIDTH
        // 1080 and 10+10 dp at 60 px gives 1080 - 120 = 960, and a ratio of 16/9 gives height 540.
        if (defaultImgWidthRadio > 0) {
            index_pic_width = Variable.WIDTH - Util.dip2px(outSideDistance + sideDistance) * 2;
            index_pic_height = (int) (index_pic_width / defaultImgWidthRadio);
        }
        // Written only when both sides are positive; otherwise the layout's own size stays.
        if (holder.index_img != null && index_pic_width > 0 && index_pic_height > 0) {
            ViewGroup.LayoutParams lp = holder.index_img.getLayoutParams();
            lp.width = index_pic_width;
            lp.height = index_pic_height;
            holder.index_img.setLayoutParams(lp);
        }
        // Each rule is set, or cleared with 0, so a reused view loses its previous location. The
        // rules apply only to a RelativeLayout parent.
        if (holder.corner_img != null && holder.corner_img.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.corner_img.getLayoutParams();
            // E.g. location 5 aligns right, clears top and bottom, and centres vertically;
            // location 1 aligns left and top.
            boolean right = cornerPicLocationInt == 2 || cornerPicLocationInt == 3 || cornerPicLocationInt == 5;
            boolean bottom = cornerPicLocationInt == 3 || cornerPicLocationInt == 4;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, right ? RelativeLayout.TRUE : 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, right ? 0 : RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, bottom ? RelativeLayout.TRUE : 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, bottom || cornerPicLocationInt == 5 ? 0 : RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, cornerPicLocationInt == 5 ? RelativeLayout.TRUE : 0);
            holder.corner_img.setLayoutParams(lp);
        }
    }

    @Override
    public void setData(ListViewHolder holder, Object object) {
        // Kept so the click handler opens this item.
        this.data = object;
        setText(holder.title_tv, mapping.getTitle(data));
        if (holder.title_tv != null) {
            // 已读的标题换成已读颜色(本次打开过的，或以前存下的)
            String id = mapping.getId(data);
            // The in-memory ids are checked first, so the database is queried only for items not
            // read during this run.
            boolean read = Variable.READED_ITEM_IDS.contains(id) || ReadedUtil.isReaded(fdb, mapping.getModuleid(data), id);
            holder.title_tv.setTextColor(read ? getResources().getColor(R.color.list_item_after_click) : titleColor);
        }
        // Filled only when shown, so a hidden view keeps whatever text it had.
        if (showBrief == 1) {
            setText(holder.brief_tv, mapping.getBrief(data));
        }
        if (showTime == 1) {
            setText(holder.time_tv, getFormatTime(mapping.getTime(data)));
        }
        if (holder.index_img != null) {
            ImageData img = mapping.getImg(data);
            // Without a url, the large default picture is set directly instead of loading.
            if (img != null && !TextUtils.isEmpty(img.url)) {
                ImageLoaderUtil.loadingImg(context, img.url, holder.index_img, ImageLoaderUtil.loading_400, index_pic_width, index_pic_height);
            } else {
                holder.index_img.setImageResource(ImageLoaderUtil.loading_400);
            }
        }
        String moduleId = mapping.getModuleid(data);
        // The mark shows only for the modules "vod" and "live".
        setViewVisibility(holder.corner_img, "vod".equals(moduleId) || "live".equals(moduleId) ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the row opens the item and marks it read.
     */
    @Override
    public void setListener(ListViewHolder holder) {
        // The item's id, title and content_fromid go to Go2Util.join, and its outlink is passed
        // beside them.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mapping.getId(data));
        map.put("title", mapping.getTitle(data));
        map.put("content_fromid", mapping.getConent_fromid(data));
        Go2Util.goTo(context, Go2Util.join(mapping.getModuleid(data), "", map), mapping.getOutlink(data), "", new Bundle());

        // After saving, the title and brief turn the read colour at once, without waiting for the
        // next setData.
        ReadedUtil.saveReaded(fdb, mapping.getModuleid(data), mapping.getId(data));
        if (holder.title_tv != null) {
            holder.title_tv.setTextColor(getResources().getColor(R.color.list_item_after_click));
        }
        if (holder.brief_tv != null) {
            holder.brief_tv.setTextColor(getResources().getColor(R.color.list_item_after_click));
        }
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm"; text that is no time is shown as it is.
     */
    protected String getFormatTime(String createTime) {
        try {
            // Only NumberFormatException is caught; any other failure reaches the caller.
            createTime = DataConvertUtil.formatTime(createTime, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
        }
        return createTime;
    }

    protected void setText(TextView textView, String text) {
        if (textView != null) {
            // null is shown as empty text.
            textView.setText(text == null ? "" : text);
        }
    }

    protected void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * With cssid "c1", this reads "c1/<key>" from the list style, then "attrs/<key>" from the
     * module, then falls back to def.
     */
    private int getStyleNum(String key, int def) {
        return ConfigureUtils.getMultiNum(listStyle_data, module_data, cssid + "/" + key, "attrs/" + key, def);
    }
}
