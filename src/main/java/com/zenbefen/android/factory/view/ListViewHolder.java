package com.zenbefen.android.factory.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one list row, found once in initView; a view the row's layout lacks stays null.
 */
public class ListViewHolder {
    public TextView title_tv;
    public TextView brief_tv;
    public TextView time_tv;
    public ImageView index_img;
    /** The play mark over the picture of vod and live items. */
    public ImageView corner_img;
    public LinearLayout item_title_layout;
    /**
     * A plain View, so the layout may use any view type for it.
     */
    public View content_layout;
}
