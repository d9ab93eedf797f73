/*
 * Builds a paged set of list views, one per tab, and keeps them between calls to show. Callers
 * first pass tabs, mapping, database and load listener through the setters, then call show. show
 * reuses each list it already built at the same index and builds a new one for each extra tab,
 * with a slide header, a latest-news label and a card header, all fed by its own
 * TDataAdapterTypeTwo. onPageSelected starts the chosen list's first load after 300 ms and gives
 * its list to the action bar. isNonLeftView reports whether the first page and its slide are at
 * their leftmost position.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListHeadViewForGZ;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.views.tab.TagLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class MultipleDataListTypeTwo extends SimplePagerView implements BaseDataList {

    private List<TabData> tabs;
    private DataLoadListener dataLoadListener;
    private FinalDb fdb;
    private int headerPagerSize = 0;
    private ViewDataMapping mapping;

    /**
     * Header view of the first list, taken in onPageSelected; reinit and destory only act when it
     * is set.
     */
    private View staticSlideImageView;
    /**
     * Lists built so far, indexed by tab position; a later show with fewer tabs keeps the extra
     * lists here but leaves them out of the pager.
     */
    private List<DataListView> dataViews = new ArrayList<>();
    /**
     * Top offset for new lists, recomputed in show; loadSubTag's callback also reads it when its
     * response arrives.
     */
    private int listTopMargin = 0;
    /**
     * 20 plus the menu height when the main UI is tabbed; shared with the sub-tag lists created in
     * loadSubTag.
     */
    private int bottomMargin = 20;
    private Context mContext;
    private String shouldShowSlideTitle;//背景图上是否显示标题
    private Map<String, String> list_data;
    private int isVodTypeTwo;

    public MultipleDataListTypeTwo(Context context, boolean shouldColumn,
                                   String shouldShowSlideTitle, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.mContext = context;
        this.isShowColumn = shouldColumn;
        // The tab strip gets the same 45dp offset that show starts every list's top margin from.
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);
        this.shouldShowSlideTitle = shouldShowSlideTitle;
        // List style settings come from the module's "_listStyleSet" entry and stay null without
        // module data; each adapter passes them to its rows.
        list_data = module_data != null ? ConfigureUtils.toMap(module_data.get("_listStyleSet")) : null;
        // Template value "navToNewVodDetail", default 0, passed to every adapter; 1 sends vod
        // slide clicks to a different detail screen.
        isVodTypeTwo = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "navToNewVodDetail", 0);
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setShowHeader(boolean showHeader) {
    }

    @Override
    public void setHeaderPagerSize(int count) {
        this.headerPagerSize = count;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
        this.mapping = mapping;
    }

    @Override
    public void setListAdapterType(int item_Type) {
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        // listTopMargin starts again from the 45dp top each time, so a second call builds new
        // lists at the same place as the first.
        listTopMargin = Util.toDip(45);
        // The default column style adds the tag strip height and "around" adds SMALLTABHIGHT;
        // other styles keep the 45dp offset.
        if (isShowColumn && "default".equals(columnStyle)) {
            listTopMargin = listTopMargin + Util.toDip(TagLayout.TAG_HEIGHT);
        } else if (isShowColumn && "around".equals(columnStyle)) {
            listTopMargin = listTopMargin + SMALLTABHIGHT;
        }
        if (isShowColumn) {
            if ("1".equals(module_data.get("attrs/columnAverage"))) {
                tabLayout.setShowType(1);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }
        if (views == null) views = new ArrayList<>();
        List<View> newViews = new ArrayList<View>();

        int tabpagersize = tabs.size();
        // Drop styles pick a tab from a dropdown instead of paging, so only the first tab gets a
        // page.
        if ("drop".equals(columnStyle) || "drop_nopop".equals(columnStyle)) {
            tabpagersize = 1;
        }
        // Every style but "default" hides the tab strip, even after it was made visible above.
        if (!"default".equals(columnStyle)) {
            tabLayout.setVisibility(View.GONE);
            actionBar.hideDivider();
        }
        for (int i = 0; i < tabpagersize; i++) {
            TabData mTabData = tabs.get(i);
            DataListView listView;
            // A list is built only for an index that has none yet; otherwise the existing one is
            // reused below.
            if (i >= dataViews.size()) {
                bottomMargin = 20;
                // In the tabbed main UI the template's "menuHeight" (default "0") is added so the
                // list bottom clears the menu.
                if (MainUI.tabbed == ConfigureUtils.mainUI) {
                    bottomMargin = bottomMargin + Util.toDip(ConvertUtils.toInt(ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "menuHeight", "0"), 1));
                }
                listView = new ListViewLayout(getContext(), null, listTopMargin, bottomMargin);
                if (mTabData.getTag() instanceof TagBean) {
                    TagBean tagBean = (TagBean) mTabData.getTag();
                    // Tags with a second column fetch their sub-tags asynchronously; module data
                    // is given to the list first.
                    if (ConvertUtils.toBoolean(tagBean.getHaveSecondColumn())) {
                        listView.setModule_data(module_data);
                        loadSubTag(listView, tagBean);
                    }
                }
                listView.setListLoadCall(dataLoadListener);
                // Single-tab setups pass 0 as the tag count; for example 3 tabs pass 3 and 1 tab
                // passes 0.
                int tagsize = 0;
                if (tabs != null && tabs.size() > 1) {
                    tagsize = tabs.size();
                }
                if ("drop".equals(columnStyle)) {
                    listView.setColumnHeaderView(getColumnHeadView(), actionBar, ConfigureUtils.getMultiValue(module_data, "name", ""), tagsize);
                } else if ("drop_nopop".equals(columnStyle)) {
                    actionBar.setDividerVisible(true);
                    TextView droptitle = actionBar.getDropTitle();
                    droptitle.setText(tabs.get(0).getTitle());
                    ListHeadViewForGZ.setDropRightImg(mContext, 1, tagsize, actionBar);
                }
                // This replaces any value from setHeaderPagerSize. Every adapter built here
                // therefore moves slides and modules out of its first batch into the headers.
                headerPagerSize = 5;
                // The slide and label headers start hidden; the adapter shows them once its first
                // batch holds slides or new messages.
                listView.setHeaderView(getSlideImage());
                listView.setSecondHeaderView(getNewMessageView());
                listView.setCardHeaderView(getCardHeaderView());
                TDataAdapterTypeTwo adapter = new TDataAdapterTypeTwo(mContext, null, fdb, isVodTypeTwo);
                adapter.setHeaderPagerSize(headerPagerSize);
                adapter.setMapping(mapping);
                adapter.setModuleData(module_data, list_data);
                adapter.setShouldShowSlideTitle(shouldShowSlideTitle);
                listView.setAdapter(adapter);
                listView.setEmptyText("无相关数据");
                listView.setPullLoadEnable(false);
                listView.setListLoadCall(dataLoadListener);
                dataViews.add(listView);
            } else {
                listView = dataViews.get(i);
            }
            // Reused lists get the local flag and tab data again on each call, just as new ones
            // do.
            listView.setLocal(isLocal);
            listView.setTabData(mTabData);
            newViews.add(listView.getView());
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    /**
     * Builds the sub-tag URL from the module's "column_url" API entry. For a tag with id 12 named
     * Sports it appends "&fid=12&name=Sports". When the parsed result is not null, each returned
     * TagBean becomes a TabData titled by its name.
     */
    private void loadSubTag(final DataListView listView, TagBean tagBean) {
        Map<String, String> list_api = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        String subTagUrl = ConfigureUtils.getUrl(list_api, "column_url", null);
        subTagUrl += "&fid=" + tagBean.getId() + "&name=" + tagBean.getName();

        DataRequestUtil.getInstance(mContext).request(subTagUrl, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                ArrayList<TagBean> tag_list = JsonUtil.getTagBeanList(result);
                if (tag_list != null) {
                    List<TabData> datas = new ArrayList<TabData>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    // The margins are read when the response arrives, so they reflect the latest
                    // show call.
                    listView.setSubTagDates(datas, listTopMargin, bottomMargin);
                }
            }
        }, null);
    }

    private View getColumnHeadView() {
        // Header used by the "drop" style, filled from module data.
        ListHeadViewForGZ view = new ListHeadViewForGZ(mContext);
        view.setDate(module_data, "");
        return view;
    }

    private SlideImageView getSlideImage() {
        // Full screen width; the height comes from "attrs/slideHeight" (default 200) passed
        // through parseSize320.
        SlideImageView slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH,
                Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200))).
                setPageIndicator(0);
        slideImageView.setVisibility(View.GONE);//默认不显示
        return slideImageView;
    }

    /**
     * Label header that the adapter either shows or removes on each batch, depending on the list's
     * new-message flag.
     */
    private TextView getNewMessageView() {
        TextView textView = new TextView(mContext);
        textView.setText("最新消息");
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.parseColor("#ff8a08"));
        textView.setBackgroundColor(Color.parseColor("#000000"));
        textView.setTextSize(Util.dip2px(7f));
        textView.setPadding(Util.dip2px(10f), Util.dip2px(10f), 0, Util.dip2px(10f));
        textView.setVisibility(View.GONE);
        return textView;
    }

    private View getCardHeaderView() {
        return new CardItemView(mContext);
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    /**
     * Caches the first list's header; exceptions such as an empty views list or a different
     * adapter type are only printed. The selected list loads after a 300 ms delay and becomes the
     * action bar's list.
     */
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        try {
            DataListView firstList = (DataListView) views.get(0);
            staticSlideImageView = ((TDataAdapterTypeTwo) firstList.getAdapter()).getHeaderView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataViews.get(position).firstLoad();
            }
        }, 300);
        if (actionBar != null) {
            actionBar.setListView(dataViews.get(position).getListView());
        }
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * True only on the first tab with views present, and then only if its header is not a slide or
     * its slide sits at position 0.
     */
    @Override
    public boolean isNonLeftView() {
        if (getTagLayout().getPostion() == 0 && views != null && views.size() > 0) {
            DataListView firstList = (DataListView) views.get(0);
            View header = ((TDataAdapterTypeTwo) firstList.getAdapter()).getHeaderView();
            if (header != null && header instanceof SlideImageView) {
                return ((SlideImageView) header).getCurrentPos() == 0;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reinit() {
        if (staticSlideImageView != null) {
            try {
                DataListView currentList = (DataListView) views.get(getTagLayout().getPostion());
                ((TDataAdapterTypeTwo) currentList.getAdapter()).getHeaderView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destory() {
        if (staticSlideImageView != null) {
        }
    }
}
