/*
 * Builds one news list view, loads its column tabs once the fragment starts, and answers the
 * list's paging requests. loadTab shows cached columns first and then asks the network, and
 * tab_handler applies the reply. After that the list view calls onLoadMore for each tab page,
 * which may show a cached first page, then requests the page and caches refreshes. loadedCounts
 * keeps the next offset for each list, and dataIsInView stops the tab load from repeating once any
 * page reply has been handled.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.MultipleDataListTypeTwo;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表模块: 栏目(api "column")各一页 MultipleDataListTypeTwo 列表，每页的内容来自 api "list"
 * (&amp;column_id=栏目id&amp;count=&amp;offset=)。第一页开头的幻灯和模块条目放在列表上方。
 * attrs/openColumn 不为1时只有一个列表，不带栏目。
 */
public class NewsTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * Created in getContentView; loadTab and tab_handler reach the list only through this field.
     */
    private BaseDataList dataView;
    /**
     * Set in the finally block of any page reply; while false, each onStart schedules loadTab
     * again.
     */
    private boolean dataIsInView;
    /**
     * When false, loadTab makes no column request and pages are requested without column_id.
     */
    private boolean openColumn;
    /**
     * Last non-empty column list, from cache or network; tab_handler uses it to choose between the
     * failure view and the known tabs.
     */
    private ArrayList<TagBean> tag_list;
    /** 每个列表已取到的条目数(含放到列表上方的幻灯和模块条目)，下一页从这里开始 */
    private Map<DataListView, Integer> loadedCounts = new HashMap<DataListView, Integer>();

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(mContentView);
        openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", ""));
        // The shouldShowSlideTitle attribute falls back to "1" when module_data has none.
        dataView = new MultipleDataListTypeTwo(mContext, openColumn,
                ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"), module_data, actionBar);
        dataView.setMapping(new ViewDataMapping(), fdb);
        dataView.setDataLoadListener(this);
        // Index 0 puts the list beneath the children already in the layout, so those are drawn
        // over it.
        mContentView.addView(dataView.getView(), 0);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            // The load starts 500 ms after onStart; if onStart runs again before any page reply,
            // another load is queued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
    }

    /**
     * 栏目: 先显示缓存的栏目，再请求网络的; 不开栏目时直接显示一个列表
     */
    public void loadTab() {
        if (!openColumn) {
            dataView.show(false);
            return;
        }
        // The same URL is the key for the cache lookup below.
        String url = ConfigureUtils.getUrl(api_data, "column");
        DBListBean item = Util.find(fdb, DBListBean.class, url);
        // With a cached entry holding columns, tabs show at once; with no entry, the request
        // layout stays visible until tab_handler hides it.
        if (item != null) {
            tag_list = JsonUtil.getTagBeanList(item.getData());
            if (tag_list != null && tag_list.size() > 0) {
                dataView.setTabs(getTabs(tag_list));
                dataView.show(true);
            }
        } else {
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        // The request is made whether or not cached tabs were shown, so fresh columns can replace
        // them.
        loadData(url, tab_handler, 0);
    }

    /**
     * Each tag's name becomes the tab label and the TagBean itself is kept as the tag, which
     * onLoadMore reads back for column_id.
     */
    private List<TabData> getTabs(List<TagBean> tags) {
        List<TabData> datas = new ArrayList<TabData>();
        for (TagBean tag : tags) {
            datas.add(new TabData(tag.getName(), tag));
        }
        return datas;
    }

    /** 消息0: 栏目数据(obj)；消息1: 请求失败，没有栏目时显示加载失败 */
    Handler tab_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Hidden for every message, success or failure.
            mRequestLayout.setVisibility(View.GONE);
            if (msg.what == 0) {
                ArrayList<TagBean> tags = JsonUtil.getTagBeanList(msg.obj.toString());
                // An empty column reply only shows a toast and leaves any tabs already shown.
                if (tags == null || tags.size() == 0) {
                    showToast("无栏目数据", 0);
                    return false;
                }
                tag_list = tags;
                dataView.setTabs(getTabs(tag_list));
                dataView.show(false);
            } else if (tag_list == null || tag_list.size() == 0) {
                // The failure layout appears only when no columns are known; with cached columns,
                // those tabs are shown instead.
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            } else {
                dataView.show(false);
            }
            return false;
        }
    });

    /**
     * A refresh always asks offset 0; a load-more uses this list's stored count, or 0 if none.
     * E.g. with DEFAULT_COUNT 20, a refresh returning 20 stores 20, the next load-more asks
     * offset=20, and a reply of 7 stores 27 and turns pull-load off.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh && loadedCounts.containsKey(xListLayout)) {
            offset = loadedCounts.get(xListLayout);
        }
        String params = "";
        TabData tab = xListLayout.getTab();
        if (tab != null && tab.getTag() instanceof TagBean) {
            TagBean tag = (TagBean) tab.getTag();
            // A sub-column chosen inside the tab takes the place of the tab's own column id.
            if (xListLayout.getSubTag() != null) {
                tag = xListLayout.getSubTag();
            }
            params += "&column_id=" + tag.getId();
        }
        // Built before the cache check so the whole URL, offset included, is the cache key;
        // refreshes use offset 0, so only first pages are cached and looked up.
        final String url = ConfigureUtils.getUrl(api_data, "list") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + params;
        // The cached page is shown only when refreshing an empty adapter, so it never replaces
        // rows already on screen.
        if (isRefresh && adapter.isEmpty()) {
            DBListBean item = Util.find(fdb, DBListBean.class, url);
            if (item != null) {
                ArrayList<NewsBean> newItems = getNewsList(item.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(item.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }
        // Local lists stop after the cache step and make no request.
        if (xListLayout.isLocal()) {
            return;
        }
        // Copied into a final local so the anonymous listener can read it.
        final int start = offset;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Returning here still runs the finally block, so the list leaves its loading
                    // state and dataIsInView is set.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh replies are saved, under the offset-0 URL built above.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    ArrayList<NewsBean> newItems = getNewsList(response);
                    // 第一页的幻灯和模块条目由适配器从newItems里取走，所以先记下条数
                    int size = newItems.size();
                    loadedCounts.put(xListLayout, start + size);
                    // An empty page leaves the adapter untouched, even on refresh, so earlier rows
                    // stay.
                    if (size == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(newItems);
                    }
                    // 不满一页时是最后一页
                    xListLayout.setPullLoadEnable(size >= Variable.DEFAULT_COUNT);
                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // dataIsInView is not set here, so the next onStart loads the tabs again.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * 列表条目: [{"id","title","brief","cssid","module_id","content_fromid","outlink","column_id",
     * "column_name","create_time","is_slide","is_module","indexpic":{"host","dir","filepath","filename"}}]；
     * 不是这样的列表时为空
     */
    private static ArrayList<NewsBean> getNewsList(String json) {
        // A parse error stops the loop, and the items parsed up to that point are returned.
        ArrayList<NewsBean> list = new ArrayList<NewsBean>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                NewsBean bean = new NewsBean();
                bean.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(BaseJsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(BaseJsonUtil.parseJsonBykey(obj, "brief"));
                bean.setCssid(BaseJsonUtil.parseJsonBykey(obj, "cssid"));
                bean.setModule_id(BaseJsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setContent_fromid(BaseJsonUtil.parseJsonBykey(obj, "content_fromid"));
                bean.setOutlink(BaseJsonUtil.parseJsonBykey(obj, "outlink"));
                bean.setColumn_id(BaseJsonUtil.parseJsonBykey(obj, "column_id"));
                bean.setColumn_name(BaseJsonUtil.parseJsonBykey(obj, "column_name"));
                bean.setCreate_time(BaseJsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setIs_slide(BaseJsonUtil.parseJsonBykey(obj, "is_slide"));
                bean.setIs_module(BaseJsonUtil.parseJsonBykey(obj, "is_module"));
                // Without indexpic the bean has no image; otherwise the four parts are joined with
                // no separator, e.g. "h/" + "d/" + "p/" + "f.jpg" gives "h/d/p/f.jpg".
                JSONObject pic = obj.optJSONObject("indexpic");
                if (pic != null) {
                    ImageData img = new ImageData();
                    img.url = BaseJsonUtil.parseJsonBykey(pic, "host") + BaseJsonUtil.parseJsonBykey(pic, "dir")
                            + BaseJsonUtil.parseJsonBykey(pic, "filepath") + BaseJsonUtil.parseJsonBykey(pic, "filename");
                    bean.setImg(img);
                }
                list.add(bean);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
