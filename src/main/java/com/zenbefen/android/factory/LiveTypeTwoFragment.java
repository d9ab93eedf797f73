/*
 * Shows a list of live items, optionally split into tabs built from a node list, and keeps the
 * rows in step with an audio-state broadcast. getContentView builds the list view and registers
 * the receiver, and onStart then schedules loadTab, which shows any cached node list before
 * requesting it again through tab_handler. The list calls onLoadMore for each page: a first
 * refresh is served from the fdb cache, then from the network, and refresh responses are saved
 * back to the cache. dataIsInView, tag_list and xListLayout are shared between these callbacks,
 * the handler and the receiver.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.LiveTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.style.LiveDataListTwo;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class LiveTypeTwoFragment extends BaseSimpleFragment implements DataLoadListener {
    private BaseDataList dataView;
    private DataListView xListLayout = null;
    /**
     * Set true in the finally block of every network success callback, even when the response is
     * invalid or parsing throws. It stops onStart from reloading tabs and lets onResume redraw the
     * list.
     */
    private boolean dataIsInView;
    /**
     * Holds the last node list parsed from the cache or the network; handler case 1 uses it to
     * choose between the failure view and the list.
     */
    private ArrayList<TagBean> tag_list;
    /**
     * Registered in getContentView and unregistered in onDestroy, then set to null so it is
     * unregistered only once.
     */
    private AudioStateReceiver receiver;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mContentView = (RelativeLayout) inflater.inflate(
                R.layout.main_layout, null);
        initBaseViews(mContentView);

        // The openColumn attribute, read as a boolean, decides whether the list shows tabs;
        // loadTab and tab_handler read the same attribute.
        dataView = new LiveDataListTwo(mContext, module_data, actionBar, ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "")));
        dataView.setDataLoadListener(this);
        // Index 0 puts the list first among the root's children, so views added by initBaseViews
        // draw over it.
        mContentView.addView(dataView.getView(), 0);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/listBackground", "globalBackground", "#ffffff"));

        receiver = new AudioStateReceiver();
        // The action is the app's package name plus ".media.state", the same action
        // AudioStateReceiver reads its state extra from.
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(receiver, filter);
        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a page response has arrived, each onStart schedules loadTab again after 500 ms.
        if (!dataIsInView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final LiveTypeTwoAdapter adapter = (LiveTypeTwoAdapter) xListLayout.getAdapter();

        String params = "";
        // A refresh starts at offset 0, while load-more continues after the rows already shown,
        // e.g. 20 rows loaded gives offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        TabData tab = xListLayout.getTab();
        // A tab titled "NO" adds no node filter; any other tab carries its TagBean, e.g. the url
        // ends "&count=<DEFAULT_COUNT>&offset=0&node_id=5".
        if (!"NO".equals(tab.getTitle())) {
            TagBean tagBean = (TagBean) tab.getTag();
            params += "&node_id=" + tagBean.getId();
        }
        final String url = ConfigureUtils.getUrl(api_data, "channel") + "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + params;
        // Only a refresh of an empty list reads the cache, keyed by the exact url, so cached rows
        // appear before the network reply.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean item = Util.find(fdb, DBListBean.class, url);
            if (item != null) {
                ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(item.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(item.getSave_time());
                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }

        // A local list stops after the cache step and makes no request.
        if (!xListLayout.isLocal()) {
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    try {
                        // On an invalid response this return still runs the finally block below.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            return;
                        }

                        // Only refresh pages are cached, so a cache entry always holds a first
                        // page under an offset=0 url.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }

                        ArrayList<LiveBean> newItems = LiveJsonParse.getLiveData(response);
                        // An empty page leaves the current rows untouched, and only load-more
                        // tells the user there is nothing more.
                        if (newItems.size() == 0) {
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
                        // Load-more stays enabled only after a full page, e.g. with DEFAULT_COUNT
                        // 20, a reply of 13 items turns it off.
                        xListLayout.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
                    } catch (Exception e) {
                    } finally {
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    // The failure view is shown on every error, but the connection toast only
                    // appears while a connection is reported.
                    xListLayout.showFailure();

                    if (Util.isConnected()) {
                        showToast(R.string.error_connection, 100);
                    }
                }
            });
        }
    }

    public void loadTab() {
        String url = ConfigureUtils.getUrl(api_data, "channel_node");
        DBListBean item = Util.find(fdb, DBListBean.class, url);
        // Cached nodes are shown at once; tabs are set only when openColumn is on and the list is
        // non-empty, otherwise the list is shown without tabs.
        if (item != null) {
            try {
                tag_list = JsonUtil.getTagBeanList(item.getData());
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", "")) && tag_list != null && tag_list.size() > 0) {
                    List<TabData> datas = new ArrayList<TabData>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    dataView.setTabs(datas);
                }
                dataView.show(true);
            } catch (Exception e) {
            } finally {
                // The request and failure layouts are hidden even if parsing the cached data
                // throws.
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        // The node list is always requested, cache or not; the reply is handled by tab_handler.
        loadData(url, tab_handler, 0);
    }

    /**
     * Handles the node request reply: what 0 carries the response text in obj, and what 1 reports
     * failure.
     */
    Handler tab_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        tag_list = JsonUtil.getTagBeanList(msg.obj.toString());
                        // With no nodes it returns early, but the finally block still hides the
                        // request and failure layouts.
                        if (tag_list == null || tag_list.size() == 0) {
                            showToast("无栏目数据", 0);
                            return false;
                        }

                        if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openColumn", ""))) {
                            List<TabData> datas = new ArrayList<TabData>();
                            for (int i = 0; i < tag_list.size(); i++) {
                                datas.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                            }
                            dataView.setTabs(datas);
                        }
                        // The network path calls show(false), unlike the cached path in loadTab,
                        // which calls show(true).
                        dataView.show(false);
                    } catch (Exception e) {
                    } finally {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    boolean flag = false;
                    // The failure view is shown only when no node list was loaded from the cache;
                    // otherwise the cached list stays on screen.
                    if (tag_list == null || tag_list.size() == 0) {
                        flag = true;
                    }

                    if (flag) {
                        mLoadingFailureLayout.setVisibility(View.VISIBLE);
                    } else {
                        dataView.show(false);
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void left2Right() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataIsInView) {
            // Redraws the rows of the current page on return, so they reflect any state that
            // changed while the fragment was paused.
            xListLayout = (DataListView) dataView.getCurrentListViewLayout();
            if (xListLayout != null) {
                LiveTypeTwoAdapter adapter = (LiveTypeTwoAdapter) xListLayout.getAdapter();
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class AudioStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "playing" sets the static AudioService.playing flag; any other or missing state
            // clears it.
            String state = intent.getStringExtra("state");
            if (dataView != null) {
                xListLayout = (DataListView) dataView.getCurrentListViewLayout();
                // The flag changes only when a current list layout exists; without one the
                // broadcast has no effect.
                if (xListLayout != null) {
                    if ("playing".equals(state)) {
                        AudioService.playing = true;
                    } else {
                        AudioService.playing = false;
                    }
                    LiveTypeTwoAdapter adapter = (LiveTypeTwoAdapter) xListLayout.getAdapter();
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
    }
}
