/*
 * Builds a paged list of flight data with one ListViewLayout page per tab. Each page gets an
 * airport adapter chosen by the type string and delegates loading to the DataLoadListener passed
 * in. Callers set tabs with setTabs and then call show, which reuses or creates pages and hands
 * them to SimplePagerView through setViews. When the column bar is hidden, show replaces the tabs
 * with a single placeholder tab. Selecting a page starts that page's first load half a second
 * later. Several BaseDataList methods have empty bodies or return fixed values.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.AirportListAdapter;
import com.zenbefen.android.factory.adapter.AirportQuickListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.tab.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class AirportDataList extends SimplePagerView implements BaseDataList {

    private String type;
    private DataLoadListener dataLoadListener;
    private List<TabData> tabs;

    /**
     * The tab bar is pushed down 45 dip. List pages start below that, or 45 plus
     * TagLayout.TAG_HEIGHT dip down when the column bar is shown.
     */
    public AirportDataList(Context context, boolean isShowColumn, String type, Map<String,String> module_data) {
        super(context, R.layout.default_tag_pager_layout, module_data,null);
        this.type = type;
        this.isShowColumn = isShowColumn;
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lp.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lp);
        if (isShowColumn) {
            listTopMargin += Util.toDip(TagLayout.TAG_HEIGHT);
        }
    }

    /**
     * This layout-inflation constructor leaves type, the listener and the margins at their
     * defaults.
     */
    public AirportDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMapping(ViewDataMapping map, FinalDb finalDb) {

    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setHeaderPagerSize(int reInit) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLoadLocal) {
        // With the column bar hidden, any tabs set through setTabs are discarded for one "NO" tab,
        // so exactly one page is built.
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }

        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> newViews = new ArrayList<>();

        ListViewLayout listView;
        // Existing pages are reused in order, and only extra tabs get new pages. For example, with
        // 2 tabs and 1 existing page, page 0 is reused and page 1 is created. Pages beyond the tab
        // count are left out of newViews.
        for (int i = 0; i < tabs.size(); i++) {
            if (i >= views.size()) {
                listView = new ListViewLayout(getContext(), null, listTopMargin,20);
                listView.setListLoadCall(dataLoadListener);
                // Only "airquick" and "air" get an adapter, and any other type leaves the new page
                // without one.
                if (type.equals("airquick")) {
                    listView.setAdapter(new AirportQuickListAdapter(mContext));
                } else if (type.equals("air")) {
                    listView.setAdapter(new AirportListAdapter(mContext));
                }
                listView.setEmptyText("无相关数据");
                // New pages start with pull-to-load-more switched off.
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are reapplied to reused pages as well, so they follow
            // the latest show call.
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
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // firstLoad on the selected page runs 500 ms after selection, posted on the view's
        // handler. position indexes views, so it relies on show having built that page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListViewLayout listView = (ListViewLayout) views.get(position);
                listView.firstLoad();
            }
        }, 500);

    }

    @Override
    public boolean isNonLeftView() {
        // This is true only while the tag layout's position is the first tab.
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
        // Always 0, whichever page is selected.
        return 0;
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public View getCurrentListViewLayout(){
        return null;
    }

}
