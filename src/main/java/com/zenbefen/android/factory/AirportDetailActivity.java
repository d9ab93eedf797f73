/*
 * Shows flight search results by hosting an AirportDataList with the column bar hidden, acting as
 * its DataLoadListener. Queries are built from the departure code, arrival code, date and en
 * extras. onStart schedules loadTab, which sets tabs and calls show, and the pages then call back
 * into onLoadMore. onLoadMore first shows any cached response when refreshing an empty list.
 * Unless the page is local, it then queries the server, caches refresh results in the FinalDb and
 * appends the parsed ItemBean rows. dataIsInView stops later onStart calls from reloading once a
 * server response has been handled.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BeanUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class AirportDetailActivity extends BaseSimpleActivity implements DataLoadListener {

    /**
     * Row model filled by BeanUtils.parseBeanFromJson from each object in the response's data
     * array, then appended to the adapter.
     */
    public class ItemBean{

        public String DepartAirportCode;// 起飞机场三字码
        public String ArriveAirportCode;// 到达机场三字码
        public String DepartAirportName;// 起飞机场名称
        public String ArriveAirportName;// 到达机场名称
        public String FlightNo;// 航班号
        public String PlanDepartTime;// 计划起飞时间
        public String PlanArriveTime;// 计划到达时间
        public String EstimateArriveTime;// 预计到达时间
        public String ActualArriveTime;// 实际到达时间
        public String StatusRemark;// 航班状态（计划、延误、计划、抵达等）
        public String StatusRemarkColor;// 航班状态颜色(色值)

    }

    /**
     * Holds the latest server "total", which is compared with the adapter count to decide whether
     * load-more stays enabled.
     */
    private int total;
    private String depart_aircode, arrive_aircode,depart_date,title,englishName;

    private BaseDataList dataView;
    /**
     * Set in the response's finally block, so any handled server response counts, even one that
     * failed to parse.
     */
    private boolean dataIsInView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
        initBaseViews(mContentView);

        // false hides the column bar, and "air" gives each page an AirportListAdapter.
        dataView = new AirportDataList(this, false, "air", module_data);
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(false);

        // The list is inserted at child index 0, which places it beneath the layout's other
        // children.
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        mContentView.addView(dataView.getView(), 0);
        setContentView(mContentView, false);
        title = bundle.getString("title");
        actionBar.setTitle(TextUtils.isEmpty(title) ? "航班查询" : title);

        depart_aircode = bundle.getString("depart_aircode");
        arrive_aircode = bundle.getString("arrive_aircode");
        depart_date = bundle.getString("depart_date");
        englishName = bundle.getString("en");
        setListener();
    }

    protected void setListener() {
        // A retry tap rebuilds the tabs, then shows the request layout and hides the failure view.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until a server response has been handled, each start schedules loadTab 500 ms later on a
        // new Handler. reinit runs on every start.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            dataView.reinit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataView != null) {
            dataView.destory();
        }
    }

    public void loadTab() {
        List<TabData> datas = new ArrayList<>();
        // The list was built with the column bar hidden, so show replaces these two tabs with one
        // placeholder tab and a single page appears.
        datas.add(new TabData("国内出发", "0"));
        datas.add(new TabData("国内到达", "0"));
        dataView.setTabs(datas);
        dataView.show(false);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {
            // A refresh starts at offset 0, while load-more uses the adapter count. With 40 rows
            // shown, the next request asks from offset 40 with count=20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getCount();
            }
            // The full URL, offset included, also serves as the cache key for Util.find and
            // Util.save.
            final String url = ConfigureUtils.getUrl(api_data, "airport_query") + "&count=20&depart_aircode=" + depart_aircode + "&arrive_aircode=" + arrive_aircode +
                    "&depart_date=" + depart_date + "&offset=" + offset + "&en="+ englishName;
            // Cached rows are shown only when refreshing an empty list. A JSON error here is
            // ignored, and the network request still goes out.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    try {
                        ArrayList<ItemBean> list = new ArrayList<>();
                        JSONArray jsonArr = new JSONArray(bean.getData()).getJSONObject(0).getJSONArray("data");
                        int length = jsonArr.length();
                        for (int i = 0; i < length; i++) {
                            ItemBean entity = new ItemBean();
                            BeanUtils.parseBeanFromJson(entity, jsonArr.getJSONObject(i));
                            list.add(entity);
                        }
                        adapter.clearData();
                        xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                        xListLayout.setRefreshTime(bean.getSave_time());
                        adapter.appendData(list);
                        xListLayout.showData(false);
                    } catch (JSONException e) {
                    }
                }
            }
            // Local pages stop after the cache step and never query the server.
            if (xListLayout.isLocal())
                return;

            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    try {
                        // An invalid result returns early, but the finally block still runs,
                        // marking data as shown and displaying the list.
                        if (!ValidateHelper.isValidData(mActivity, result))
                            return;

                        JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                        if (jsonObject == null) return;

                        // total is updated only when the key is present; otherwise the previous
                        // value stays.
                        String jsonTotal = JsonUtil.parseJsonBykey(jsonObject, "total");
                        if (!Util.isEmpty(jsonTotal)) {
                            total = Integer.parseInt(jsonTotal);
                        }
                        // Only refresh responses are saved, under the offset-0 URL that the cache
                        // lookup above uses.
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, result, url);
                        }

                        ArrayList<ItemBean> list = new ArrayList<>();
                        JSONArray jsonArr = new JSONArray(result).getJSONObject(0).getJSONArray("data");
                        int length = jsonArr.length();
                        for (int i = 0; i < length; i++) {
                            ItemBean entity = new ItemBean();
                            BeanUtils.parseBeanFromJson(entity, jsonArr.getJSONObject(i));
                            list.add(entity);
                        }
                        // An empty page on refresh clears the old items, cached ones included;
                        // only a load-more reports that there is no more data.
                        if (list.size() == 0 && !isRefresh) {
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(list);
                        }
                        // Load-more stays enabled while fewer rows than total are shown. For
                        // example, 20 of 35 enables it and 40 of 35 disables it.
                        xListLayout.setPullLoadEnable(adapter.getCount() < total);
                    } catch (Exception e) {
                    } finally {
                        // This runs even after an invalid result or a parse error, so the list is
                        // shown and onStart will not schedule loadTab again.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorMsg) {
                    // On a request error the page is marked failed and the message is reported.
                    // dataIsInView stays unchanged, so a later onStart still schedules loadTab if
                    // no response has yet been handled.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, errorMsg);
                }
            });
        }
    }
}
