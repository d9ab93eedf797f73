/*
 * Shows flight lists in two tabs, domestic departures and domestic arrivals, fetched a page at a
 * time from the server. Unless a reply has already been shown, onStart builds the tabs through
 * loadTab after a delay; the list widget then calls onLoadMore for each refresh or next page.
 * onLoadMore first fills an empty list from the local cache, keyed by the request url, then
 * requests that same url and replaces or extends the rows. Both tabs share dataIsInView and total,
 * and each handled reply can change them.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 快速查询航班
 *
 */
@SuppressLint("InflateParams")
public class AirportQuickDetailActivity extends BaseSimpleActivity implements DataLoadListener{

    private BaseDataList dataView;
    /**
     * Becomes true once the first reply has been handled, whatever its outcome; from then on
     * onStart skips rebuilding the tabs.
     */
    private boolean dataIsInView = false;
    private String title;
    /**
     * Total row count from the latest reply that carried one; it decides whether paging stays
     * enabled.
     */
    private int total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout mContentView = (RelativeLayout)getLayoutInflater().inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground", "#ffffff"));
        initBaseViews(mContentView);
        dataView = new AirportDataList(this, true, "airquick", module_data);
        title = bundle.getString("title");
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(true);
        // The tab cursor shows a plain underline in the configured colour: its background is
        // tinted and its image removed.
        ImageView cursor_underline = (ImageView)dataView.getTagLayout().getCursorView().findViewById(R.id.cursor_underline);
        cursor_underline.setBackgroundColor(ConfigureUtils.getUnderLineColor(null));
        cursor_underline.setImageDrawable(null);
        // Added at index 0, so the list is drawn beneath every other child of the layout.
        mContentView.addView(dataView.getView(),0);
        setContentView(mContentView,false);
        actionBar.setTitle(TextUtils.isEmpty(title) ? "航班查询" : title);
        setListener();
    }

    protected void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying after a failure shows the request spinner, and loadTab, which rebuilds
                // the tabs, hides it again straight away, as on the first load.
                mRequestLayout.setVisibility(View.VISIBLE);
                loadTab();
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
        // Tabs are built only while no reply has been shown, 500 ms after start and with the
        // failure view hidden; reinit runs on every start.
        if(!dataIsInView){
            mLoadingFailureLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if(dataView != null){
            dataView.reinit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dataView != null){
            dataView.destory();
        }
    }

    /**
     * Both tabs carry the same second value, so onLoadMore tells them apart by title alone. After
     * setTabs and show(false), both the loading view and the failure view are hidden.
     */
    public void loadTab() {
        List<TabData> datas = new ArrayList<TabData>();

        	datas.add(new TabData("国内出发","0"));
        	datas.add(new TabData("国内到达","0"));
        dataView.setTabs(datas);
        dataView.show(false);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
    }
   
    @Override
    public void left2Right() {

    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if(adapter == null)
            return;

        // A refresh starts at row 0, and a next-page load starts after the rows already held. For
        // example, 20 rows give offset=20 with count=20, which asks for rows 21 to 40.
        int offset = 0;
        if(!isRefresh)
            offset = adapter.getCount();

     TabData tab = xListLayout.getTab();
		// Each load keeps its own url, so its reply is cached under its own tab's key even when
		// the other tab has started loading meanwhile.
		String url;
		// Any tab not titled as departures gets the arrival query.
		if (tab.getTitle().equals("国内出发")) {
        	url = ConfigureUtils.getUrl(api_data,
                    "airport_depart_query") + "&count=20";
		} else {
        	url = ConfigureUtils.getUrl(api_data,
                    "airport_arrive_query") + "&count=20";
		}
		
		url += "&offset=" + offset;
		final String pageUrl = url;
        // Cached rows appear only on a refresh of an empty list, so they never mix with rows
        // already shown. A cached reply that no longer parses is ignored, and the network request
        // below still runs.
        if(isRefresh && xListLayout.getAdapter().isEmpty()){
            DBListBean db = Util.find(fdb, DBListBean.class, url);
            if(db != null){
                ArrayList<ItemBean> items = new ArrayList<ItemBean>();
                try {
                    JSONArray array = new JSONArray(db.getData()).getJSONObject(0).getJSONArray("data");
                    ItemBean item;
                    for(int i = 0, length = array.length(); i < length; i++){
                        item = new ItemBean();
                        BeanUtils.parseBeanFromJson(item, array.getJSONObject(i));
                        items.add(item);
                    }
                    adapter.clearData();
                    // The refresh indicator is shown at 60 density-scaled pixels, and the list is
                    // stamped with the time the cache was saved.
                    xListLayout.showRefreshProgress((int)(60 * Variable.DESITY));
                    xListLayout.setRefreshTime(db.getSave_time());
                    adapter.appendData(items);
                    xListLayout.showData(false);
                } catch (JSONException e) {
                }
            }
        }

        // Lists flagged as local make no network request.
        if(!xListLayout.isLocal()){
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String responseInfo) {
                    try {
                        // Invalid data returns early, but finally still marks the data as shown
                        // and displays the list.
                        if(!ValidateHelper.isValidData(mActivity, responseInfo)){
                            return;
                        }
                        JSONObject obj = new JSONArray(responseInfo).getJSONObject(0);
                        if(obj == null)
                            return;

                        // total is replaced only when the reply has a non-empty total.
                        if(!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "total")))
                            total = Integer.parseInt(JsonUtil.parseJsonBykey(obj, "total"));

                        // Only first pages are saved, under pageUrl with offset=0, which is the
                        // key the cache lookup above reads on the next refresh.
                        if(isRefresh){
                            Util.save(fdb, DBListBean.class, responseInfo, pageUrl);
                        }
                        ArrayList<ItemBean> items = new ArrayList<ItemBean>();
                        JSONArray array = new JSONArray(responseInfo).getJSONObject(0).getJSONArray("data");
                        ItemBean item;
                        for(int i = 0, length = array.length(); i < length; i++){
                            item = new ItemBean();
                            BeanUtils.parseBeanFromJson(item, array.getJSONObject(i));
                            items.add(item);
                        }
                        // An empty refresh clears the old rows, including any cached ones. An empty
                        // load-more tells the user nothing more is available.
                        if(items.size() == 0 && !isRefresh){
                            CustomToast.showToast(mContext, "没有更多数据", 0);
                        }else{
                            if(isRefresh){
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(items);
                        }
                        // Paging stays on while the rows fall short of total: with total 45, 40
                        // rows keep it on and 45 rows turn it off.
                        xListLayout.setPullLoadEnable(adapter.getCount() < total);
                    } catch (Exception e) {
                    }finally {
                        // Runs on every path through the success handler, including the early
                        // returns and any exception swallowed above.
                        dataIsInView = true;
                        xListLayout.showData(true);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error_code) {
                    // A failed request shows the list's failure state and the message for the
                    // error code; dataIsInView is not set here.
                    xListLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error_code);
                }
            });
        }
    }
    /**
     * One flight row, filled by BeanUtils.parseBeanFromJson from one object of the reply's data
     * array.
     */
    public class ItemBean{
		public String FlightNo;// 航班号
		public String DepartAirportCode;// 起飞航空码
		public String ArriveAirportCode;// 到达航空码
		public String PlanDepartTime;// 计划起飞时间
		public String PlanArriveTime;// 计划到达时间
		public String EstimateArriveTime;// 预计到点
		public String ActualArriveTime;// 实际到点
		public String StatusRemark;// 状态
		public String StatusRemarkColor;//状态字符串颜色
		public String passedFontColor;//已起飞字体颜色
	 }
}
