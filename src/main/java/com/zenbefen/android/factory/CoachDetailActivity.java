/*
 * Lists coach runs between two stations on one date, with the names, date, title and "en" value
 * read from the launch bundle. A header shows the stations and date above the rows. Rows come from
 * the "bus_query" API 20 at a time, using an offset equal to the rows already shown. A refresh
 * with an empty list first shows the cached response stored under the same URL. Unless the list
 * layout reports isLocal, the network is then asked, and refresh responses are saved to that
 * cache. The inner adapter keeps the parsed ItemBean rows and binds them through a view holder
 * with alternating row colours.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BeanUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("InflateParams")
public class CoachDetailActivity extends BaseSimpleActivity implements DataLoadListener{

	private String rst_name;
	private String dst_name;
	private String drive_date;
	private String title;
	private String englishName;
	
	private ListViewLayout listViewLayout;
	private View mTransportHeader;
	private TextView tvStations;
	private TextView tvDate;
	
	/**
	 * Set only in the success callback's finally block, so after a request error the next onStart
	 * loads again.
	 */
	private boolean dataIsInView = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rst_name = bundle.getString("rst_name");
		dst_name = bundle.getString("dst_name");
		drive_date = bundle.getString("drive_date");
		title = bundle.getString("title");
		englishName = bundle.getString("en");
		
		RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		initBaseViews(mContentView);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(50));
		listViewLayout.setListLoadCall(this);
		
		mTransportHeader = getLayoutInflater().inflate(R.layout.transprot_header_layout, null);
		tvStations = (TextView) mTransportHeader.findViewById(R.id.tvStations);
		tvDate = (TextView) mTransportHeader.findViewById(R.id.tvDate);
		tvDate.setText(drive_date);
		
		tvStations.setText(rst_name+"-"+dst_name);
		// The header is added before setAdapter, which ListView on older Android releases
		// requires.
		listViewLayout.getListView().addHeaderView(mTransportHeader);
		
		
		
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		listViewLayout.setAdapter(new CoachListAdapter());
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView.addView(listViewLayout, 0);
		setContentView(mContentView);
		// Without a title the bar reads "客运查询"; otherwise "查询" is appended to the given title.
		actionBar.setTitle(TextUtils.isEmpty(title) ? "客运查询" : title+"查询");
		setListener();
	}
	
	protected void setListener(){
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(!dataIsInView){
			mLoadingFailureLayout.setVisibility(View.GONE);
			// loadTab runs 500 ms after start and starts the list's first load through
			// listViewLayout.firstLoad.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					loadTab();
				}
			}, 500);
			
		}
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	public void loadTab(){
		listViewLayout.firstLoad();
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadMore(final DataListView xListLayout,final boolean isRefresh) {
		// Without an adapter there is nowhere to put rows, so nothing is requested.
		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter == null) {
			return;
		}
		// A refresh asks from offset 0, while load-more continues after the rows shown; with 20
		// rows shown the offset is 20.
		int start = 0;
		if (!isRefresh) {
			start = adapter.getCount();
		}
		
		// encode into locals so repeated loads don't encode the station names twice
		String rstName = rst_name;
		String dstName = dst_name;
		// If encoding fails, the raw names go into the URL.
		try {
			rstName = Util.enCodeUtf8(rst_name);
			dstName = Util.enCodeUtf8(dst_name);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The full URL, offset included, is the cache key, so a refresh always reads and writes
		// the offset-0 entry.
		final String url = ConfigureUtils.getUrl(api_data, "bus_query")
								+"&count="+20
								+"&rst_name="+rstName
								+"&dst_name="+dstName
								+"&drive_date="+drive_date
								+"&offset="+start
								+"&en="+englishName;
		// The cache is used only on a refresh with an empty list, giving rows before the network
		// replies.
		if(isRefresh && xListLayout.getAdapter().isEmpty()){
			DBListBean bean = Util.find(fdb, DBListBean.class,url);
			if(bean != null){
				JSONArray array;
				ArrayList<ItemBean> newItems = new ArrayList<ItemBean>();
				try {
					// The response is expected as a JSON array whose first object holds a "data"
					// array; BeanUtils fills one ItemBean per element. A JSON error leaves the
					// list as it was, and showData(false) still runs.
					array = new JSONArray(bean.getData()).getJSONObject(0).getJSONArray("data");
					int size = array.length();
					for(int i = 0 ; i < size ; i ++){
						ItemBean bean1 = new ItemBean();
						BeanUtils.parseBeanFromJson(bean1, array.getJSONObject(i));
						newItems.add(bean1);
					}
					adapter.clearData();
					xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
				} catch (JSONException e) {
					
				}finally{
					xListLayout.showData(false);
				}
			}
		}
		// A list layout that reports isLocal skips the network request entirely.
		if(!xListLayout.isLocal()){
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

				@Override
				public void successResponse(final String response) {
					try {
						if (ValidateHelper.isValidData(mActivity, response)) {
							if(isRefresh){
								Util.save(fdb, DBListBean.class, response, url);
							}
							ArrayList<ItemBean> newItems = new ArrayList<ItemBean>();
							JSONArray array = new JSONArray(response).getJSONObject(0).getJSONArray("data");
							int size = array.length();
							for(int i = 0 ; i < size ; i ++){
								ItemBean bean = new ItemBean();
								BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
								newItems.add(bean);
							}
							// The toast reads "no more data" and is shown only for an empty
							// load-more; an empty refresh clears the rows shown before.
							if (newItems.size() == 0 && !isRefresh) {
								CustomToast.showToast(mContext,"没有更多数据", 0);
							} else {
								if(isRefresh){
									adapter.clearData();
									xListLayout.updateRefreshTime();
								}
								adapter.appendData(newItems);
							}
							// Load-more stays enabled only after a full page; for example, 13 rows
							// disable it and 20 keep it on.
							xListLayout.setPullLoadEnable(newItems.size() >= 20 ? true : false);
						}
					} catch (Exception e) {

					} finally {
						dataIsInView = true;
						xListLayout.showData(true);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {

				@Override
				public void errorResponse(final String error) {
					// Errors show the failure state and leave dataIsInView false.
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, error);
				}
			});
		}
	}
	
	/**
	 * Rows live in items and are read by position in setData; getItem and getItemId are not used
	 * for them.
	 */
	private class CoachListAdapter extends DataListAdapter{

		private List<ItemBean> items = new ArrayList<CoachDetailActivity.ItemBean>();
		
		@Override
		public void appendData(final ArrayList data) {
			items.addAll(data);
			this.notifyDataSetChanged();
		}

		@Override
		public void clearData() {
			// Does not notify the list; each caller in onLoadMore appends right after clearing,
			// and appendData notifies.
			items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup arg2) {
			ItemView viewholder;
			// New rows are inflated once and keep their holder in the view tag; recycled rows
			// reuse it.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.coach_list_item, null);
				viewholder = new ItemView(convertView);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ItemView) convertView.getTag();
			}
			viewholder.setData(position);
			return convertView;
		}
		
		
		public class ItemView{
			private View holder;
			private TextView tvStations;
			private TextView tvCoachCompany;
			private TextView tvDepartureTime;
			private TextView tvArriveTime;
			private TextView tvCoachNumber;
			private TextView tvPrice;
			private TextView tvLeftTickets;
			
			public ItemView(final View v){
				this.holder = v;
				tvStations = (TextView) v.findViewById(R.id.tvStations);
				tvCoachCompany = (TextView) v.findViewById(R.id.tvCoachCompany);
				tvDepartureTime = (TextView) v.findViewById(R.id.tvDepartureTime);
				tvArriveTime = (TextView) v.findViewById(R.id.tvArriveTime);
				tvCoachNumber = (TextView) v.findViewById(R.id.tvCoachNumber);
				tvPrice = (TextView) v.findViewById(R.id.tvPrice);
				tvLeftTickets = (TextView) v.findViewById(R.id.tvLeftTickets);
			}
			public void setData(final int position){
				ItemBean bean = items.get(position);
				// Odd positions get the column_bar_selected_bg background with a white badge, and
				// even positions the reverse, striping the list.
				if(position % 2 == 1){
					holder.setBackgroundResource(R.color.column_bar_selected_bg);
					tvLeftTickets.setBackgroundResource(R.color.white);
				}else{
					holder.setBackgroundResource(R.color.white);
					tvLeftTickets.setBackgroundResource(R.color.column_bar_selected_bg);
				}
				tvStations.setText(bean.startStation+"-"+bean.terminalStation);
				tvCoachCompany.setText(bean.busLevel);
				tvDepartureTime.setText(bean.departTime);
				// The arrival time follows the departure time, so it is prefixed with "-" to read
				// as a range.
				tvArriveTime.setText("-"+bean.arriveTime);
				tvCoachNumber.setText(bean.busCode);
				tvPrice.setText("￥"+bean.fullPrice);
				// The ticket badge is hidden when the count is empty or "0", and shown again
				// otherwise, as recycled views may come from a row that hid it.
				if(TextUtils.isEmpty(bean.remainTickets) || "0".equals(bean.remainTickets)){
					tvLeftTickets.setVisibility(View.GONE);
				}else{
					tvLeftTickets.setVisibility(View.VISIBLE);
					tvLeftTickets.setText("余票"+bean.remainTickets);
				}
				
				// The colour is expected as hex without the leading "#"; a malformed value makes
				// Color.parseColor throw.
				// Without a colour the layout's colours are set back, as a recycled view may keep
				// the previous row's.
				if(!TextUtils.isEmpty(bean.passedFontColor)){
					int color = Color.parseColor("#"+bean.passedFontColor);
					tvStations.setTextColor(color);
					tvCoachCompany.setTextColor(color);
					tvDepartureTime.setTextColor(color);
					tvArriveTime.setTextColor(color);
					tvCoachNumber.setTextColor(color);
					tvPrice.setTextColor(color);
					tvLeftTickets.setTextColor(color);
				}else{
					int text = getResources().getColor(R.color.transport_text);
					int light = getResources().getColor(R.color.transport_text_light);
					tvStations.setTextColor(text);
					tvCoachCompany.setTextColor(light);
					tvDepartureTime.setTextColor(text);
					tvArriveTime.setTextColor(text);
					tvCoachNumber.setTextColor(text);
					tvPrice.setTextColor(getResources().getColor(R.color.transport_price));
					tvLeftTickets.setTextColor(light);
				}
			}
			
		}
		
	}
	
	/**
	 * Filled field by field by BeanUtils.parseBeanFromJson from each element of the response's
	 * "data" array, and every value is kept as a string, price and ticket count included.
	 */
	public class ItemBean{
		public String arriveTime;
		public String busCode;
		public String busLevel;
		public String departTime;
		public String fullPrice;
		public String passedFontColor;
		public String remainTickets;
		public String startStation;
		public String terminalStation;
		
	}

}
