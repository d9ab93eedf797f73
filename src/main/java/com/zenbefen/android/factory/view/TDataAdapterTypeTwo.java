/*
 * A list adapter that splits the first batch of data. Slide items go into the list's slide header
 * and module items into its card header; the remaining items become rows. Each row view is chosen
 * by the item's cssid and built by reflection from the class ItemView plus that id, falling back
 * to ItemView5 or ItemView9. getItemViewType uses the same number so recycled views match.
 * listViewLayout is set only by getHeaderView and getSecondHeaderView (clearData calls the
 * former), and appendData's first-batch branch reads it.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

@SuppressWarnings("rawtypes")
public class TDataAdapterTypeTwo extends DataListAdapter {

    private Context mContext;
    /**
     * Holds only the last type computed by getItemViewType.
     */
    private int item_Type = 1;
    private int headerPagerSize = 5;
    private String shouldShowSlideTitle;
    private ViewDataMapping mapping;
    private FinalDb fdb;
    private DataListView listViewLayout;
    private Map<String, String> module_data;
    private Map<String, String> list_data;
    /**
     * Returned as the view-type count; ListView needs each type below it, so numeric cssids must
     * stay within 0 to 100.
     */
    private static int MAX_ITEM_COUNT = 101;
    /**
     * 1 sends vod slide clicks to the "VodDetailsTypeTwoPlayer" screen.
     */
    private int isVodTypeTwo = 0;

    public TDataAdapterTypeTwo(Context context, ItemViewCallBack callBack, FinalDb fdb, int typetwo) {
        super(callBack);
        this.mContext = context;
        this.fdb = fdb;
        this.isVodTypeTwo = typetwo;
    }


    public void setHeaderPagerSize(int headerPagerSize) {
        this.headerPagerSize = headerPagerSize;
    }

    public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
        this.shouldShowSlideTitle = shouldShowSlideTitle;
    }

    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }

    public void setModuleData(Map<String, String> module_data,
                              Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
    }

    /**
     * Casts the inherited listView and stores it for appendData.
     */
    public View getHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getHeaderView();
    }

    public View getSecondHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getSecondHeaderView();
    }

    /**
     * Also hides the slide header, so an empty reload does not keep showing old slides.
     */
    @Override
    public void clearData() {
        super.clearData();
        View headerView = getHeaderView();
        if (headerView != null)
            headerView.setVisibility(View.GONE);
    }

    @Override
    public void appendData(ArrayList newDatas) {
        // Runs only while no items are held, that is on the first batch after construction or
        // clearData; a headerPagerSize of 0 turns it off. For a batch [slide A, row B, module C,
        // slide D, row E], the header shows A and D (count 2), the card gets C and the rows are B
        // and E.
        if (headerPagerSize > 0 && getCount() == 0) {//对第一屏的广告和幻灯进行处理
            SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
            int count = 0;
            List moduleItems = new ArrayList();
            final List headerItems = new ArrayList();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < newDatas.size(); i++) {
                if (mapping.isModule(newDatas.get(i))) {
                    moduleItems.add(newDatas.get(i));
                } else if (mapping.isSlide(newDatas.get(i))) {
                    headerItems.add(newDatas.get(i));
                    titles.add(mapping.getTitle(newDatas.get(i)));
                    count++;
                }
            }
            if (count == 0) {
                slideImageView.setVisibility(View.GONE);
            } else {
                slideImageView.setVisibility(View.VISIBLE);
                // 设置背景图
                // 设置标题
                slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle)).setTitles(titles).setImages(count, new SlideImageView.LoadImageCallback() {
                            @Override
                            public void loadImage(final int pos, SlideImageViewItem slideItem) {
                                initImageView(headerItems, pos, slideItem);
                            }
                        })
                        .show();
            }

            ArrayList tempList = new ArrayList();
            tempList.addAll(newDatas);
            // The caller's list is emptied and refilled, so the caller sees the filtered items
            // too.
            newDatas.clear();
            // Keeps the items that are neither modules nor slides, in their order, wherever the
            // modules and slides stand.
            for (Object o : tempList) {
                if (!mapping.isModule(o) && !mapping.isSlide(o)) {
                    newDatas.add(o);
                }
            }
            if (moduleItems != null && moduleItems.size() > 0) {
                CardItemView cardItem = (CardItemView) listViewLayout.getCardView();
                cardItem.initData(moduleItems);
            }
        }
        // Checked on every batch: the label is removed when the list reports no new messages,
        // otherwise it is shown.
        if (getSecondHeaderView() != null) {
            if (!listViewLayout.getNewMsg()) {
                // 去掉最新消息
                listViewLayout.removeSecondHeaderView();
            } else {
                getSecondHeaderView().setVisibility(View.VISIBLE);
            }
        }
        super.appendData(newDatas);
    }


    /**
     * A new view is set up once, in the order initView, module data, mapping, params, image size
     * and then resetView. resetView comes after setModuleData because it reads those settings.
     * Recycled views reuse the holder from their tag, and setData runs each time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String cssid = mapping.getCssid(items.get(position));
        BaseItemView itemView = (BaseItemView) convertView;
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder();
            itemView = getViewByCssid(cssid, mapping.getModuleid(items.get(position)));
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data, list_data);
            itemView.setMapping(mapping);
            itemView.setParams(isVodTypeTwo);
            itemView.setImageSize();
            itemView.resetView(holder, itemView);
            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }

        itemView.setData(holder, items.get(position));
        return itemView;
    }

    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView = null;
        if (!TextUtils.isEmpty(cssid)) {
            // For cssid "12" this tries the class ItemView12 by its Context constructor or its
            // static getInstance.
            itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{mContext}, "getInstance", new Class[]{Context.class}, new Object[]{mContext});
        }
        // This branch covers an empty cssid or no class resolved: "tuji" items use ItemView5 and
        // all others ItemView9, and cssid is changed to match.
        if (itemView == null) {
            if (TextUtils.equals("tuji", module_id)) {
                cssid = "5";
                itemView = ItemView5.getInstance(mContext);
            } else {
                cssid = "9";
                itemView = ItemView9.getInstance(mContext);
            }
        }
        itemView.setCssid(cssid);
        return itemView;
    }


    @Override
    public int getItemViewType(int position) {
        // A non-numeric cssid gets the type of the row getViewByCssid falls back to: 5 for
        // picture sets, 9 otherwise.
        item_Type = ConvertUtils.toInt(mapping.getCssid(items.get(position)), TextUtils.equals("tuji", mapping.getModuleid(items.get(position))) ? 5 : 9);
        return item_Type;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    /**
     * Fills slide page pos. Slides with an overlay view get the date as "MM月dd日" and the title.
     * The image is requested at screen width by 0.56 of it, so 720 wide asks for 403 high.
     */
    private void initImageView(final List headerItems, final int pos, SlideImageViewItem slideItem) {
        if (slideItem.getSlider_suspend_view() != null) {
            slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(mapping.getTime(headerItems.get(pos)), "MM月dd日"));
            slideItem.getSuspend_title().setText(mapping.getTitle(headerItems.get(pos)));
        }
        ImageView imageView = slideItem.getImageView();
        ImageData data = mapping.getImg(headerItems.get(pos));
        if (data != null) {
            String url = Util.getImageUrlByWidthHeight(data.url, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
        } else {
            imageView.setImageResource(ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = headerItems.get(pos);
                Map<String, String> map = new HashMap<>();
                // Vod items, when isVodTypeTwo is 1, pass "name" and open the
                // VodDetailsTypeTwoPlayer screen; all other items pass "title" with an empty
                // target.
                if (isVodTypeTwo == 1 && TextUtils.equals("vod", mapping.getModuleid(o))) {
                    map.put("id", mapping.getId(o));
                    map.put("name", mapping.getTitle(o));
                    Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(o), "VodDetailsTypeTwoPlayer", map), mapping.getOutlink(o), "", null);
                } else {
                    map.put("id", mapping.getId(o));
                    map.put("title", mapping.getTitle(o));
                    Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(o), "", map), mapping.getOutlink(o), "", null);
                }

            }
        });
    }

}
