/*
 * Queries a traffic-violation service for one vehicle identified by values from the launching
 * bundle, then shows the totals and a list of violation records. onCreate reads the bundle, builds
 * the views and binds RecordListAdapter to recordList before it shows a progress view and sends
 * the request. Pull-to-refresh and the failure layout's click both send the same request again. On
 * a usable response, addCardInfo fills the header and refills recordList in place, then
 * saveCarData replaces any stored history row for the same plate and sends a broadcast.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeiZhangHistoryBean;
import com.zenbefen.android.factory.bean.WeiZhangRecodBean;
import com.zenbefen.android.factory.bean.WeiZhangRecodDetailBean;
import com.zenbefen.android.factory.bean.WeizhangBaseList;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class WeiZhangRecordActivity extends BaseSimpleActivity implements IXListViewListener {

	private XListView mRecordList;
	private LinearLayout mTitleTopView;
	private RelativeLayout mListLayout;
	private TextView mNoRecord,mCarNo,mRecordNo,mRecordMark,mRecordMoney;
	private LinearLayout mContentView;
	private RecordListAdapter adapter;
	/**
	 * Holds the last parsed response and is not reset before a new request, so if parsing throws,
	 * the success callback works on the earlier value (null on the first request).
	 */
	private WeizhangBaseList<WeiZhangRecodBean> mBaseBean;

	private String filepath = "";
	private String city;//城市
	private String hphm;
	private String hpzl;//号牌种类
	private String engineno;//发动机号
	private String classno;//车身架号
	private String note;//备注
	private String car_province;//省份
	private String last_date;


	/**
	 * Filled in addCardInfo from the result's untreated counts, not the cumulative totals shown on
	 * screen, and stored only in the history row.
	 */
	private String total;//车辆的违章总数
	private String totalfen;//车辆违章的总扣分
	private String totalmoney;//车辆违章的总罚款


	public static final String GET_WEIZHANG_URL = "getWeiZhangHistory";
	/**
	 * The same list object is handed to RecordListAdapter, so it must be changed in place and
	 * never reassigned, or the adapter would keep showing the old list.
	 */
	private List<WeiZhangRecodDetailBean> recordList = new ArrayList<WeiZhangRecodDetailBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, which needs mRecordList. setData must run before
		// getDataFromNet, because addCardInfo calls notifyDataSetChanged on the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_checkout_layout);
		getIntentData();
		initBaseViews();
		initView();
		setData();
		setListener();
		showProgressView(true,mContentView);
		getDataFromNet();
	}

	/**
	 * 从上个界面获取的参数
	 */
	private void getIntentData() {
		// Bundle.getString returns null for a missing key, and any such null is passed on into the
		// query map and the history row.
		filepath = bundle.getString("filepath");
		city = bundle.getString("city");
		hphm = bundle.getString("hphm");
		hpzl = bundle.getString("hpzl");
		engineno = bundle.getString("engineno");
		classno = bundle.getString("classno");
		note = bundle.getString("note");
		car_province = bundle.getString("car_province");
		last_date = bundle.getString("last_date");

	}

	private void initView() {
		mContentView = (LinearLayout) findViewById(R.id.content_layout);
		mTitleTopView = (LinearLayout) findViewById(R.id.weizhangrecord_top);
		mListLayout = (RelativeLayout) findViewById(R.id.listview_layout);
		mNoRecord = (TextView) findViewById(R.id.weizhang_checkout_norecord);
		mCarNo = (TextView) findViewById(R.id.weizhang_checkout_no);
		mRecordNo = (TextView) findViewById(R.id.weizhang_checkout_num);
		mRecordMark = (TextView) findViewById(R.id.weizhang_checkout_fen);
		mRecordMoney = (TextView) findViewById(R.id.weizhang_checkout_money);
		mRecordList = (XListView) findViewById(R.id.weizhang_checkout_list);
		mRecordList.init(0, 0);
		mRecordList.setXListViewListener(this);
		mRecordList.showRefreshProgress((int)(60 * Variable.DESITY));
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("违章记录");
	}

	@Override
	public void onMenuClick(int mid,View v) {

		// Only ACTION_VIEW_ID is handled and calls left2Right; any other menu id does nothing.
		switch (mid) {
		case HogeActionBar.ACTION_VIEW_ID:
			this.left2Right();
			break;
		}
		
	}

	private void setData() {
		adapter = new RecordListAdapter(recordList);
		mRecordList.setAdapter(adapter);
	}

	private void setListener() {
		// Tapping the failure layout repeats the whole request with the same parameters.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});

	}

	/**
	 * 向网络获取数据
	 */
	private void getDataFromNet() {
		try {
			if(TextUtils.isEmpty(car_province)){
				car_province = Util.enCodeUtf8(car_province);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();

		map.put("city", city);
		map.put("hphm", hphm);
		map.put("hpzl", hpzl);
		map.put("car_province", car_province);
        map.put("engineno", engineno);
		map.put("classno", classno);
		map.put("last_date", last_date);
		// Any literal space left in the built URL is removed before the request is sent.
		String url = ConfigureUtils.getUrl(api_data, "weizhang_get_query",map).replace(" ", "");

		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					mBaseBean = JSON.parseObject(response,
							new TypeReference<WeizhangBaseList<WeiZhangRecodBean>>() {
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

				//根据返回的数据显示数据
				showContentView(true,mContentView);
				// A null bean here means parsing gave null or threw on the first request, so a
				// fixed "no records" text is shown instead of a server message.
				if(mBaseBean != null){
					// Error code "0" with a result counts as data; code "1" counts only when the raw
					// response text contains "total" and a result came. Anything else shows the
					// server's response message instead of the list.
					if("0".equals(mBaseBean.getError_code()) && mBaseBean.getResult() != null){
						//表示有数据的返回
						addCardInfo();
					}else if("1".equals(mBaseBean.getError_code())&& response.contains("total") && mBaseBean.getResult() != null){//1正常返回违章数据
                        addCardInfo();
					}else {//未查询到记录
						mListLayout.setVisibility(View.GONE);
						mTitleTopView.setVisibility(View.GONE);
						mNoRecord.setVisibility(View.VISIBLE);
						mNoRecord.setText(""+mBaseBean.getResponse());
					}
				}else{
					mListLayout.setVisibility(View.GONE);
					mTitleTopView.setVisibility(View.GONE);
					mNoRecord.setVisibility(View.VISIBLE);
					mNoRecord.setText("无相关记录");
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				// Only the failure container is shown and the refresh spinner stopped; recordList
				// and the header keep what an earlier response put there.
				showLoadingFailureContainer(true,mContentView);
				mRecordList.stopRefresh();
			}
		});

	}
    /**
     * 查询到正确的数据显示
     *
     */
	private void addCardInfo() {
		// The caller has already checked that mBaseBean and its result are not null.
		WeiZhangRecodBean mBean = mBaseBean.getResult();

		// These three come from the untreated fields, while the labels below show the total fields
		// of the same result.
		total = mBean.getUntreated();
		totalmoney = mBean.getUntreated_money();
		totalfen = mBean.getUntreated_fen();

			mCarNo.setText("车牌：" + mBean.getHphm());
			// getHtmlStr colours the number and turns an empty value into "0", and Html.fromHtml
			// renders the font tag, e.g. "3" shows as a coloured 3.
			mRecordNo.setText(Html.fromHtml("累计违章：" + getHtmlStr(mBean.getTotal())));
			mRecordMark.setText(Html.fromHtml("累计扣分：" + getHtmlStr(mBean.getTotal_fen())));
			mRecordMoney.setText(Html.fromHtml("累计罚款：" + getHtmlStr(mBean.getTotal_money())));
			// The list is shown only when the result has at least one record; otherwise the header
			// stays filled but the server's response text replaces the list.
			if (mBaseBean != null && mBaseBean.getResult() != null && mBaseBean.getResult().getLists()!=null && mBaseBean.getResult().getLists().size() >0) {
				// Clearing and refilling keeps the list object the adapter holds, so one
				// notifyDataSetChanged call redraws every row.
				recordList.clear();
				recordList.addAll(mBean.getLists());
				adapter.notifyDataSetChanged();
				mListLayout.setVisibility(View.VISIBLE);
				mNoRecord.setVisibility(View.GONE);
			} else {
				mListLayout.setVisibility(View.GONE);
				mNoRecord.setVisibility(View.VISIBLE);
				mNoRecord.setText("" + mBaseBean.getResponse());
			}

			mRecordList.setRefreshTime("" + System.currentTimeMillis());
			mRecordList.stopRefresh();
			// Loading more is turned off, which matches the empty onLoadMore below.
			mRecordList.setPullLoadEnable(false);

		// Runs for every response that reaches addCardInfo, including one with an empty record
		// list.
		saveCarData();
	 }

	private void saveCarData() {
		// The current time in milliseconds, as a decimal string, is stored with the history row.
		String time = System.currentTimeMillis()+"";
		//数据存入数据库
		WeiZhangHistoryBean whbean = new WeiZhangHistoryBean();
		whbean.setFilepath(filepath);
		whbean.setCity(city);
		whbean.setHpzl(hpzl);
		whbean.setHphm(hphm);
		whbean.setEngineno(engineno);
		whbean.setCar_province(car_province);
		whbean.setClassno(classno);
		whbean.setNote(note);
		whbean.setTotal(total);
		whbean.setTotalmoney(totalmoney);
		whbean.setTotalfen(totalfen);

		//判断当前是否已经有了HPHM
		whbean.setTime(time);
		// checkCar writes the row before the broadcast below, so the database already holds it
		// when the broadcast is sent.
		checkCar(whbean);
		Intent intent = new Intent();
		intent.setAction(WeiZhangAddActivity.DESTORYACTBR);
		sendBroadcast(intent);
	}

	/**
	 * 给内容加上颜色
	 */
	private String getHtmlStr(String content){
		// Wraps the value in a font tag, e.g. "200" becomes "<font color=#9edfc0>200</font>"; null
		// or "" becomes "0" in the same tag.
		return "<font color=#9edfc0>" + (TextUtils.isEmpty(content) ? "0" : content) + "</font>";
	}
	/**
	 * Renders recordList rows and opens a record's detail screen on tap; it reads the activity's
	 * list directly and keeps no copy.
	 */
	class RecordListAdapter extends BaseAdapter {
		private List<WeiZhangRecodDetailBean> list = new ArrayList<WeiZhangRecodDetailBean>();

		public RecordListAdapter(List<WeiZhangRecodDetailBean> items) {
			this.list = items;
		}

		@Override
		public int getCount() {
			return list.size();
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
			ViewHolder holder = null;
			// A view is inflated only when there is none to reuse; the ViewHolder stored as its
			// tag saves the findViewById lookups on later binds.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.weizhang_checkout_listitem, null);

				holder.point = convertView.findViewById(R.id.weizhang_list_point);
				holder.status = (TextView) convertView.findViewById(R.id.weizhang_list_status);
				holder.money = (TextView) convertView.findViewById(R.id.weizhang_list_itemmoney);
				holder.fen = (TextView) convertView.findViewById(R.id.weizhang_list_itemfen);
				holder.place = (TextView) convertView.findViewById(R.id.weizhang_list_place);
				holder.type = (TextView) convertView.findViewById(R.id.weizhang_list_type);
				holder.time = (TextView) convertView.findViewById(R.id.weizhang_list_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WeiZhangRecodDetailBean mBean = list.get(position);
			// Only the exact string "1" counts as handled; null, "0" or any other value shows the
			// unhandled text, colour and red point.
			if ("1".equals(mBean.getHandled())) {
				holder.status.setText("已处理");
				holder.status.setTextColor(getResources().getColor(R.color.weizhang_handle));
				holder.point.setBackgroundResource(R.drawable.weizhang_greenpoint);
			} else {
				holder.status.setText("未处理");
				holder.status.setTextColor(getResources().getColor(R.color.weizhang_unhandle));
				holder.point.setBackgroundResource(R.drawable.weizhang_redpoint);
			}

			String money = mBean.getMoney();
			// The non-short-circuit | evaluates both tests, which changes nothing here. Empty or
			// "0" shows "0", and any other value gets a minus sign, e.g. "200" shows "-200".
			if(TextUtils.isEmpty(money) | "0".equals(money)){
				money = "0";
			}else{
				money = "-" + money;
			}
			holder.money.setText(money);
			String fen = mBean.getFen();
			if(TextUtils.isEmpty(fen) | "0".equals(fen)){
				fen = "0";
			}else{
				fen = "-" + fen;
			}

			holder.fen.setText(fen);
			// Concatenating with "" shows a null value as the text "null" rather than throwing.
			holder.place.setText(""+mBean.getArea());
			holder.type.setText(""+mBean.getAct());
			holder.time.setText(""+mBean.getDate());


			// A fresh listener is set on every bind so that a reused row opens the record now at
			// its position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(WeiZhangRecordDetailActivity.RecordDetail, mBean);
					// The record is passed serialized under
					// WeiZhangRecordDetailActivity.RecordDetail, which is the key that activity
					// reads back.
					Go2Util.startDetailActivity(mContext, sign, "WeiZhangRecordDetail", null, bundle);

				}
			});

			return convertView;
		}

		class ViewHolder {
			View point;
			TextView status, money, fen, place, type, time;
		}
	}

	@Override
	public void onRefresh() {
		// The request is sent 300 ms after the pull, on the handler's looper.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDataFromNet();

			}
		}, 300);

	}

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler handler = new Handler();

	@Override
	public void onLoadMore() {

	}

	/**
	 * 判断hphm是否已经存在，存在则先删除旧记录再保存
	 * @param whbean
	 */
	private void checkCar(WeiZhangHistoryBean whbean){
		// Overwrites the inherited fdb field with a FinalDb for this activity before reading and
		// writing history rows.
		fdb  = FinalDb.create(this);

		ArrayList<WeiZhangHistoryBean> historylist = (ArrayList<WeiZhangHistoryBean>) fdb.findAll(WeiZhangHistoryBean.class);
		if(historylist != null  && historylist.size() >0 ){
			for (WeiZhangHistoryBean b : historylist) {
				// equals is called on the new row's plate, so hphm must not be null here or this
				// throws a NullPointerException.
				if(whbean.getHphm().equals(b.getHphm())) {
					// Rows are deleted from the database, not from historylist, so the loop keeps
					// iterating over a stable list.
					fdb.delete(b);
				}
			}
		}
		// After the deletes, the new row is the only stored row with this plate.
		fdb.save(whbean);
	}
}
