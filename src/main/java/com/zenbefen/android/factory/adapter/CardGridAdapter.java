/*
 * Builds one square ImageView per picture of a card grid and loads the picture's url into it at
 * itemWidth on each side. The views are created in code, not inflated, and recycled views are
 * reused as they are.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * The icon grid of a card (css 8): one square icon of itemWidth per picture (itemWidth already
 * holds the module's icon scale).
 */
public class CardGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<CardPicBean> list;
    /**
     * Side length in pixels of each square icon, used both for the layout size and for the load
     * size.
     */
    private int itemWidth;

    public CardGridAdapter(Context context, Map<String, String> module_data, List<CardPicBean> list, int itemWidth, float moduleIconPercent) {
        this.mContext = context;
        this.list = list;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = (ImageView) convertView;
        if (icon == null) {
            icon = new ImageView(mContext);
            // Set only on creation; a recycled icon already has this size and scale type.
            icon.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        CardPicBean bean = list.get(position);
        // The title becomes the content description read by accessibility services.
        icon.setContentDescription(bean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, bean.getUrl(), icon, ImageLoaderUtil.loading_400, itemWidth, itemWidth);
        return icon;
    }
}
