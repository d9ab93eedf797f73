/*
 * A SimplePagerView whose pages are ListViewLayout lists built in show from the tabs given by
 * setTabs, each with a LiveTypeTwoAdapter and its loads sent to the DataLoadListener. The listener
 * must be set before show, since it is handed only to lists created there. Selecting a page calls
 * firstLoad on its list 300 ms later.
 */
package com.zenbefen.android.factory.style;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.LiveTypeTwoAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 直播频道列表: one list of channel cards (LiveTypeTwoAdapter) per column tab, or a single list when columns are
 * off. The page shown loads its first page when it is selected.
 */
public class LiveDataListTwo extends SimplePagerView implements BaseDataList {

    private DataLoadListener dataLoadListener;
    private List<TabData> tabs;

    /**
     * The lists start 45dp down, where the tab strip is placed too; with columns they start below the
     * strip's 35dp.
     */
    public LiveDataListTwo(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean openColumn) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        // isShowColumn and listTopMargin are inherited; the margin must be set here before show
        // builds lists with it.
        this.isShowColumn = openColumn;
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lp.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lp);
        if (openColumn) {
            // Example: with columns the lists start at 45 + 35 = 80dp, without at 45dp, each
            // converted by Util.toDip.
            listTopMargin += Util.toDip(35);
        }
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setHeaderPagerSize(int count) {
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Lists already built are kept (by index) with their rows; only missing ones are made. Without columns one
     * placeholder tab "NO" gives the single list.
     */
    @Override
    public void show(boolean isLoadLocal) {
        // Columns show only when tabs were set; otherwise tabs is replaced by the single
        // placeholder, which overwrites any earlier tabs.
        if (isShowColumn && tabs != null) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        List<View> oldViews = views;
        List<View> newViews = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // Example: going from three tabs to two reuses the first two lists and drops the
            // third; going to four adds one new list. Reused lists keep their adapter and
            // listener.
            if (oldViews != null && i < oldViews.size()) {
                listView = (ListViewLayout) oldViews.get(i);
            } else {
                listView = new ListViewLayout(getContext(), null, listTopMargin, 0);
                listView.setListLoadCall(dataLoadListener);
                listView.setAdapter(new LiveTypeTwoAdapter(mContext, module_data));
                listView.setEmptyText("暂无直播");
                listView.getListView().setPullLoadEnable(false);
            }
            // Index, local flag and tab data are reapplied to every list, reused or new, because
            // positions and tabs can change between calls.
            listView.setIndex(i);
            listView.setLocal(isLoadLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean showHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Delayed 300 ms, with the bounds checked when it runs, because views can change in the
        // meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (views != null && position < views.size()) {
                    ((ListViewLayout) views.get(position)).firstLoad();
                }
            }
        }, 300);
    }

    @Override
    public boolean isNonLeftView() {
        return getTagLayout().getPostion() == 0;
    }

    @Override
    public void reinit() {
    }

    @Override
    public void destory() {
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    @Override
    public int getPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setListAdapterType(int type) {
    }

    /** 当前页的列表；还没有列表时为null */
    @Override
    public View getCurrentListViewLayout() {
        if (views == null || views.isEmpty()) {
            return null;
        }
        // Clamped to the last list in case the pager's item is past a shortened list.
        return views.get(Math.min(viewPager.getCurrentItem(), views.size() - 1));
    }
}
