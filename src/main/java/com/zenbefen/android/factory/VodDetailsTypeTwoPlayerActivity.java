/*
 * Shows one on-demand video item with the player at the top and a two-tab pager below it: a list
 * of related items and a details header above a comment list. onCreate starts the item request and
 * builds both pages; when a valid item arrives, setVideodate copies its fields, sets up the
 * player, fills the header and calls resetAll, which loads the selected page. Both pages share
 * onLoadMore, which chooses the comment or related request from the selected tab's tag, shows a
 * cached copy first on an empty refresh, then fetches from the network. tags, views, listViews and
 * dataIsInViewList are filled in the same order, so one index means the same page in each.
 * Orientation changes switch the player between a ratio-sized portrait box and full screen.
 */
package com.zenbefen.android.factory;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频，上下结构
 */
public class VodDetailsTypeTwoPlayerActivity extends BaseSimpleActivity implements
        DataLoadListener, VideoViewLayout.VideoLayoutListener {

    // ===========================================
    // Fields
    // ===========================================
    @InjectByName
    private LinearLayout tabpager_layout, video_detail_layout;
    @InjectByName
    private VideoViewLayout video_layout;
    @InjectByName
    private ImageView share_buttom, sharescreen_buttom;
    @InjectByName
    private TextView play_num;
    private MyVideoView mVideoView;

    /**
     * Header views of the details page, set in initDetailTopView; until then they are null, which
     * is why setTopView checks vod_detail_area before writing.
     */
    private TextView vod_detail_area, vod_detail_year, vod_detail_type, vod_detail_playernum;
    private View vod_detail_mark, vod_detail_brief_line;
    private ExpandableTextView vod_detail_brief;
    private ImageView vod_detail_expandimage;

    /**
     * Parsed item from the last valid item response, null before the first one; onLoadMore will
     * not build the related request while it is null.
     */
    private VodDetailBean bean;
    private SimplePagerView dataView;
    private List<View> views;
    private List<ListViewLayout> listViews;
    /**
     * Index of the selected tab page, updated by the pager listener and used to pick the tag, the
     * list and the loaded flag for that page.
     */
    private int currentindex = 0;
    /**
     * One flag per page, set once a network response for that page has been handled; onNewIntent
     * clears them all so pages reload for the new item.
     */
    private List<Boolean> dataIsInViewList = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult when the casting app is launched.
     */
    private int ACTIVITY_NORMAL_CHANGE_SUCCESS = 1;
    /**
     * Aspect ratio of the video, 4:3 until the item supplies its own; the portrait player height
     * is WIDTH * ratioHeight / ratioWidth, so a 1080-pixel width gives 1080 * 3 / 4 = 810.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    /**
     * Read in setTabPagerView before the pages are built, because each list's top offset is
     * derived from it.
     */
    private int tabHight; // tag高度
    /**
     * URL of the latest list request; it is also the key under which first-page results are cached
     * and looked up.
     */
    private String requesturl;
    private Map<String, String> share_map;

    /**
     * Per-item values copied from bean in setVideodate and read by share, comment and the comment
     * request; id alone comes from the intent bundle.
     */
    private String url, logo_url, title, pic_url, content_url, column_id, bundle_id, module_id,
            content_id, content_fromid, id;

    private int listbackgroundcolor;
    /**
     * Tab definitions; each tag string, "related" or "comment", decides which request onLoadMore
     * builds for that page.
     */
    private List<TabData> tags;
    /**
     * Header area that is shown only when the latest refresh of a list returned items.
     */
    private RelativeLayout vod_detail_mark_layout;
    private AdBaseBean mAdBaseBean;//本module广告数据
    // ===========================================
    // Methods
    // ===========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lists must exist before setTabPagerView and getTags append to them.
        tags = new ArrayList<>();
        views = new ArrayList<>();
        listViews = new ArrayList<>();
        setContentView(R.layout.vod_detail_typetwo_player);

        Injection.init(this);

        actionBar.setVisibility(View.GONE);
        // The casting button stays hidden unless the template flag hasScreenProjectionFunction
        // converts to true; the default is "0".
        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "hasScreenProjectionFunction", "0"))) {
            sharescreen_buttom.setVisibility(View.VISIBLE);
        }
        // Its response ends in resetAll, which reads dataIsInViewList and listViews as filled by
        // setTabPagerView.
        loadVideoData();
        setTabPagerView();
        // setListener touches dataView and the brief views, so it must follow setTabPagerView.
        setListener();
        share_buttom.setVisibility(ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0")) ? View.VISIBLE : View.INVISIBLE);
        Util.enabledSystemBarTintManager(tintManager, this, layout_2, false);
    }

    /**
     * 接收新的Intent并重新加载数据
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity intent so later reads see the new item rather than the old one.
        setIntent(intent);
        int size = dataIsInViewList.size();
        // 重置各页的加载状态
        for (int i = 0; i < size; i++) {
            dataIsInViewList.set(i, false);
        }
        // The saved play position is cleared and the old stream stopped before the new item is
        // requested.
        video_layout.setPlay_position(-1);
        video_layout.getVideoView().stopPlayback();
        getModuleData();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadVideoData();
            }
        }, 100);
    }

    /**
     * Requests the item for the id in the bundle and, on a valid response, parses it into bean and
     * applies it; a parse error is only printed and a request error is ignored, so the screen
     * keeps what it showed before.
     */
    private void loadVideoData() {
        id = bundle.getString("id");
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id + "&column_id="
                + column_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                if (ValidateHelper.isValidData(VodDetailsTypeTwoPlayerActivity.this, result)) {
                    try {
                        bean = VodJsonParse.getVodDetailBean(new JSONObject(result));
                        setVideodate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
            }
        });
    }

    /**
     * The field copies must come first, because initVideoView reads url, the ratio, title and
     * logo, and setTopView reads bean.
     */
    private void setVideodate() {
        url = bean.getVideo();
        ratioWidth = bean.getRatioWidth();
        ratioHeight = bean.getRatioHeight();
        logo_url = bean.getLogo();
        title = bean.getTitle();
        pic_url = bean.getIndexpic();
        content_url = bean.getContent_url();
        share_map = bean.getShareMap();
        column_id = bean.getColumn_id();
        bundle_id = bean.getBundle_id();
        module_id = bean.getModule_id();
        content_id = bean.getContent_id();
        content_fromid = bean.getContent_fromid();
        initVideoView();
        setTopView();
        resetAll();
    }

    /**
     * Sets the player up for portrait at the item's ratio and hands it the stream; a null or empty
     * url shows a toast and nothing is loaded.
     */
    private void initVideoView() {
        mVideoView = video_layout.getVideoView();
        video_layout.setRatioWidth(ratioWidth);
        video_layout.setRatioHeight(ratioHeight);
        video_layout.setFull(false);
        video_layout.onOrientationPortrait();
        video_layout.setProgramName(title);
        video_layout.displayLogo(logo_url);
        video_layout.setTopBarShowBack(true);
        video_layout.setVideoId(content_fromid);
        video_layout.setOnVideoLayoutListener(this);
        video_layout.setShareBtnVisibility(false);
        // Height follows the ratio with integer division, so a 720 width at 16:9 gives 720 * 9 /
        // 16 = 405.
        video_layout.setLayoutParams(new LinearLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
        video_layout.setVideoLayoutSize(Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth);
        if (!"".equals(url) && url != null) {
            loadVideoUrl(url);
        } else {
            showToast("无效地址！", 100);
        }
    }

    /**
     * Resumes the player and, 100 ms later, loads the selected page if it has not been loaded
     * since the flags were last cleared.
     */
    protected void resetAll() {
        video_layout.onResume();

        if (!dataIsInViewList.get(currentindex)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onLoadMore(listViews.get(currentindex), true);
                }
            }, 100);
        }
        // When page 1 is selected and already loaded it is refreshed as well; when it was not
        // loaded only the first branch above fires.
        if (currentindex == 1) {
            if (dataIsInViewList.get(1)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onLoadMore(listViews.get(1), true);
                    }
                }, 100);
            }

        }
    }

    /**
     * tabpage
     */
    private void setTabPagerView() {
        // getTags both defines the tabs and builds their pages, so views is complete before
        // setViews hands it to the pager.
        dataView = new SimplePagerView(mContext,
                R.layout.default_tag_pager_layout, module_data, actionBar);

        dataView.enableTabBar(true);
        dataView.getTagLayout().setShowType(1);
        // Taken before getTags because both page lists use it for their top offset.
        tabHight = dataView.getTagLayout().getTagHeight();
        // This local is the tags field itself, returned by getTags.
        List<TabData> tags = getTags();

        dataView.getTagLayout().setTags(tags);
        dataView.setViews(views);
        tabpager_layout.addView(dataView);
    }

    /**
     * Adds the two tabs and builds their pages in the same order, so index 0 is related and index
     * 1 is details-comment in tags, views, listViews and dataIsInViewList; a second call would
     * append duplicates.
     */
    private List<TabData> getTags() {
        tags.add(new TabData("相关", "related"));
        tags.add(new TabData("详情·评论", "comment"));

        initRelatedView();
        initDetailView();

        return tags;
    }

    /**
     * 相关
     */
    private void initRelatedView() {
        ListViewLayout relatedList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        relatedList.setListLoadCall(this);
        relatedList.setAdapter(new VodNewSingleListAdapter(mContext,
                module_data));
        relatedList.setEmptyText("没有相关信息");
        relatedList.setEmptyTextColor("#999999");
        relatedList.setBackgroundColor(listbackgroundcolor);
        relatedList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more stays off until a response brings back at least DEFAULT_COUNT items.
        relatedList.getListView().setPullLoadEnable(false);
        // The flag, page and list are added together to keep their indexes aligned.
        dataIsInViewList.add(false);
        views.add(relatedList);
        listViews.add(relatedList);
    }

    /**
     * 详情·评论
     */
    private void initDetailView() {
        // Page 1 is a wrapper holding a comment button and the list, so views gets the wrapper
        // while listViews gets the list itself.
        View comment_layout = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_player_comment, null);
        LinearLayout list_layout = (LinearLayout) comment_layout.findViewById(R.id.list_layout);
        TextView comment_img = (TextView) comment_layout.findViewById(R.id.comment_img);
        comment_img.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                comment();
            }
        });

        ListViewLayout detailList = new ListViewLayout(mContext, null, Util.toDip(tabHight + 10), 0);
        detailList.setListLoadCall(this);
        // The details header is the list's header view, so it scrolls with the comments.
        detailList.setHeaderView(initDetailTopView());
        detailList.setAdapter(new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb));
        detailList.setEmptyText("没有相关评论");
        detailList.setEmptyTextColor("#999999");
        detailList.setBackgroundColor(listbackgroundcolor);
        detailList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        detailList.getListView().setPullLoadEnable(false);
        dataIsInViewList.add(false);
        listViews.add(detailList);
        list_layout.addView(detailList);
        views.add(comment_layout);
    }

    /**
     * Inflates the details header and keeps its views in fields; the setTopView call fills it only
     * if the item has already arrived, otherwise setVideodate fills it later.
     */
    private View initDetailTopView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod_detail_typetwo_player_top, null);
        vod_detail_area = (TextView) view.findViewById(R.id.vod_detail_area);
        vod_detail_year = (TextView) view.findViewById(R.id.vod_detail_year);
        vod_detail_type = (TextView) view.findViewById(R.id.vod_detail_type);
        vod_detail_playernum = (TextView) view.findViewById(R.id.vod_detail_playernum);
        vod_detail_mark = view.findViewById(R.id.vod_detail_mark);
        vod_detail_brief_line = view.findViewById(R.id.vod_detail_brief_line);
        vod_detail_brief = (ExpandableTextView) view.findViewById(R.id.vod_detail_brief);
        vod_detail_expandimage = (ImageView) view.findViewById(R.id.vod_detail_expandimage);
        vod_detail_mark_layout = (RelativeLayout) view.findViewById(R.id.vod_detail_mark_layout);
        // Marker colour comes from the module's button_backgroundcolor attribute, default #ef4850.
        vod_detail_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        setTopView();
        return view;
    }

    /**
     * Fills the header from bean; it runs from initDetailTopView and again from setVideodate, and
     * does nothing until both the header views and bean exist.
     */
    private void setTopView() {
        if (vod_detail_area != null && bean != null) {
            vod_detail_area.setText("地区：" + ConvertUtils.toString(bean.getSource()));
            // publish_time is in seconds and is multiplied by 1000 for milliseconds, so 1000000000
            // becomes 1000000000000 before formatting.
            vod_detail_year.setText("年份：" + DataConvertUtil.timestampToString(Long.valueOf(bean.getPublish_time()) * 1000, "yyyy-MM-dd"));
            vod_detail_type.setText("类型：" + ConvertUtils.toString(bean.getColumn_name()));
            vod_detail_playernum.setText("播放次数：" + ConvertUtils.toString(bean.getClick_num()));
            play_num.setText(ConvertUtils.toString(bean.getClick_num() + "次播放"));
            if (TextUtils.isEmpty(bean.getBrief())) {
                vod_detail_brief.setVisibility(View.GONE);
                vod_detail_brief_line.setVisibility(View.GONE);
            } else {
                vod_detail_brief.setVisibility(View.VISIBLE);
                vod_detail_brief_line.setVisibility(View.VISIBLE);
                vod_detail_brief.setText("简介：" + ConvertUtils.toString(bean.getBrief()));
                // The length includes the three-character prefix, so a 38-character brief gives 41
                // and shows the expand arrow, while 37 gives 40 and hides it.
                if (vod_detail_brief.getText().length() > 40) {
                    vod_detail_expandimage.setVisibility(View.VISIBLE);
                } else {
                    vod_detail_expandimage.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    private void setListener() {
        share_buttom.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                share();
            }
        });
        dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Records the page, moves the tab indicator and, if the page has no data yet, shows a
            // spinner of 60 times DESITY pixels and loads it 100 ms later.
            public void onPageSelected(int position) {
                currentindex = position;
                dataView.getTagLayout().updatePosition(position, false);
                if (!dataIsInViewList.get(currentindex)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // currentindex is read when the runnable runs, not when it was posted,
                            // so after a quick second swipe the later page is the one loaded.
                            ListViewLayout listView = listViews.get(currentindex);
                            listView.showRefreshProgress(((int) (Variable.DESITY * 60)));
                            listView.setSelection(0);
                            onLoadMore(listView, true);
                        }
                    }, 100);
                }
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The tab indicator follows the drag offset between pages.
                dataView.getTagLayout().move(position, positionOffset);
            }

            public void onPageScrollStateChanged(int state) {
            }

        });

        // The arrow image follows the expanded or collapsed state, and the arrow is also shown
        // once the brief passes three lines, which covers briefs of 40 characters or fewer that
        // still wrap.
        vod_detail_brief.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableTextView planTextView) {
                if (vod_detail_brief.getLineCount() > 3 && vod_detail_expandimage.getVisibility() != View.VISIBLE) {
                    vod_detail_expandimage.setVisibility(View.VISIBLE);
                }
                vod_detail_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw2);
            }
        }).setOnCollapseListener(new ExpandableTextView.OnCollapseListener() {

            @Override
            public void onCollapse(ExpandableTextView view) {
                if (vod_detail_brief.getLineCount() > 3 && vod_detail_expandimage.getVisibility() != View.VISIBLE) {
                    vod_detail_expandimage.setVisibility(View.VISIBLE);
                }
                vod_detail_expandimage.setImageResource(R.drawable.vod_newdetail_topview_arraw);
            }
        });

        // Tapping either the brief or its arrow toggles the same text.
        vod_detail_brief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vod_detail_brief.toggle();
            }
        });
        vod_detail_expandimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vod_detail_brief.toggle();
            }
        });

        // 投屏
        sharescreen_buttom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 已安装投屏应用则直接打开
                if (Util.isApkExist(mContext, "com.arcsoft.hrmtp")) {
                    goGRTNController(url, title);
                } else {// 未安装则打开应用商店下载页
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 进入GRTNController
     *
     * @param path        播放链接
     * @param videoTittle 视频标题
     */
    private void goGRTNController(String path, String videoTittle) {
        // Starts the casting app's splash activity by explicit component, passing the stream url
        // and title as extras; a failure to start it is only printed.
        try {
            Intent mIntent = new Intent();
            ComponentName comp = new ComponentName("com.arcsoft.hrmtp",
                    "com.arcsoft.hrmt.SplashScreen");
            mIntent.setComponent(comp);
            mIntent.setAction("android.intent.action.VIEW");
            mIntent.putExtra("url", path);
            mIntent.putExtra("displayName", videoTittle);

            startActivityForResult(mIntent, ACTIVITY_NORMAL_CHANGE_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty bodies, so these base-class hooks do nothing on this screen.
     */
    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    /**
     * Loads one page of a list: offset 0 on refresh, otherwise the current item count. The
     * selected tab's tag picks a comment request built from api_map or a related request built
     * from api_data. An empty list on refresh is first filled from the cache row keyed by the
     * request URL; unless the list is local, the network result then replaces or extends the
     * items.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout,
                           final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout
                .getAdapter();
        if (adapter == null) {
            return;
        }
        int offset = 0;
        if (!isRefresh) {
            // With 20 items already shown the next request asks from offset 20.
            offset = adapter.getSize();
        }
        // The request type comes from the selected tab, not from xListLayout, so the two must
        // refer to the same page.
        final String mark = (String) tags.get(currentindex).getTag();
        Map<String, String> map = new HashMap<String, String>();
        // The same content id is sent under three parameter names.
        if ("comment".equals(mark)) {
            map.put("cid", content_id);
            map.put("contentid", content_id);
            map.put("content_id", content_id);
            map.put("column_id", column_id);
            map.put("mod_uniqueid", module_id);
            map.put("app_uniqueid", bundle_id);
            map.put("offset", String.valueOf(offset));
            requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                    "comment/comment_url", map);
        } else {
            // Related items are built from the parsed item, so nothing is requested before it
            // arrives.
            if (bean == null) {
                return;
            }
            map.put("site_id", bean.getSite_id());
            map.put("column_id", bean.getColumn_id());
            map.put("title", bean.getTitle());
            map.put("exclude_id", bean.getContent_id());
            map.put("bundle_id", bean.getBundle_id());
            map.put("keywords", bean.getKeywords());
            map.put("offset", String.valueOf(offset));
            map.put("count", String.valueOf(Variable.DEFAULT_COUNT));
            requesturl = ConfigureUtils.getUrl(api_data, "related_content", map);
        }

        // Cache is read only when refreshing an empty list, so items already on screen are never
        // replaced by older cached data.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            // This local bean is the cache row and hides the bean field inside this block.
            DBListBean bean = Util.find(fdb, DBListBean.class, requesturl);
            if (bean != null) {
                adapter.clearData();
                xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                xListLayout.setRefreshTime(bean.getSave_time());
                ArrayList<?> listItems;
                if ("comment".equals(mark)) {
                    listItems = JsonUtil.getCommentBeanList(bean.getData());
                } else {
                    listItems = VodJsonParse.getVodDetailList(bean.getData());
                }
                adapter.appendData(listItems);
                xListLayout.showData(false);
            }
        }
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(requesturl,
                    new DataRequestUtil.SuccessResponseListener() {

                        @Override
                        public void successResponse(String result) {
                            try {
                                // An invalid response clears the list and hides the header area on
                                // refresh; on load-more the shown items stay.
                                if (!ValidateHelper.isValidData(mActivity, result)) {
                                    if (isRefresh) {
                                        adapter.clearData();
                                        vod_detail_mark_layout.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                // Only first pages are cached, matching the refresh-only cache
                                // read above.
                                if (isRefresh) {
                                    Util.save(fdb, DBListBean.class, result,
                                            requesturl);
                                }

                                ArrayList<?> listItems;
                                if ("comment".equals(mark)) {
                                    listItems = JsonUtil.getCommentBeanList(result);
                                } else {
                                    listItems = VodJsonParse.getVodDetailList(result);
                                }
                                int listSize = listItems.size();
                                // An empty page on refresh empties the list, as the item has none.
                                // Load-more tells the user there is nothing more.
                                if (listSize == 0) {
                                    if (!isRefresh) {
                                        CustomToast.showToast(mContext,
                                                "没有更多数据", 0);
                                    } else {
                                        adapter.clearData();
                                        vod_detail_mark_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A non-empty refresh replaces the items, scrolls to the top
                                    // and shows the header area; load-more only appends.
                                    if (isRefresh) {
                                        adapter.clearData();
                                        xListLayout.setSelection(0);
                                        xListLayout.updateRefreshTime();
                                        vod_detail_mark_layout.setVisibility(View.VISIBLE);
                                    }
                                    adapter.appendData(listItems);
                                }
                                // Load-more stays on only after a full page; if DEFAULT_COUNT were
                                // 20, 20 items would enable it and 12 would turn it off.
                                xListLayout
                                        .setPullLoadEnable(listSize >= Variable.DEFAULT_COUNT);
                            } finally {
                                // Runs after the early return too, so any response reaching this
                                // callback marks the page loaded, at the index selected when it
                                // arrives.
                                dataIsInViewList.set(currentindex, true);
                                xListLayout.showData(true);
                            }
                        }
                    }, new DataRequestUtil.ErrorResponseListener() {

                        @Override
                        public void errorResponse(String error) {
                            // The loaded flag stays unset on error, so selecting the page again
                            // retries.
                            xListLayout.showFailure();
                            ValidateHelper.showFailureError(mActivity, error);
                        }
                    });
        }
    }

    @Override
    public void loadVideoUrl(String url) {
        video_layout.setVideoUrl(url);
    }

    @Override
    public void fullScreen() {
        // Only requests landscape; the resizing for landscape is done in onConfigurationChanged.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void share() {
        // Builds the share text from the app name and title and passes it, the item fields and
        // share_map to the share screen.
        String content = "我正通过@" + getString(R.string.app_name)
                + " 客户端观看《" + title + "》 ";

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);

        Go2Util.goShareActivity(VodDetailsTypeTwoPlayerActivity.this, sign,
                bundle, share_map);
    }

    @Override
    public void comment() {
        // Nothing opens until module_id is non-empty, which requires an item parsed with a module
        // id.
        if (!TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            // 接口中的cmid字段
            bundle.putString("cmid", id);
            // 接口中的bundle_id字段
            bundle.putString("app_uniqueid", bundle_id);
            // 接口中的module_id字段
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, true, bundle);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the player full screen with HEIGHT as width and WIDTH as height and
        // hides the details; portrait restores the ratio height and shows them again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_layout.setFull(true);
            video_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    Variable.HEIGHT, Variable.WIDTH));
            video_layout.onOrientationLandscape();
            // 隐藏其他部件
            video_detail_layout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_2, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_layout.setFull(false);
            video_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    Variable.WIDTH, Variable.WIDTH * ratioHeight / ratioWidth));
            video_layout.onOrientationPortrait();
            video_detail_layout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Util.enabledSystemBarTintManager(tintManager, this, layout_2, true);
        }

    }

    @Override
    protected void onStop() {
        // The player is stopped before the base class runs its own stop.
        video_layout.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears down the activity.
        video_layout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void back() {
        // In landscape, back only returns to portrait; the screen is left only from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and routed through back().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
