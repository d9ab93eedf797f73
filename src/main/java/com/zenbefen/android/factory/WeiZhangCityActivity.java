/*
 * Lists the cities of one province fetched from the server and hands the tapped city back by
 * broadcast. onCreate reads the province code from the launching bundle, joins
 * WeiZhangAddActivity.menuList, builds the views and then starts the request. The success callback
 * fills cityList, which the adapter holds directly, so notifyDataSetChanged is enough to show the
 * rows. Tapping the failure layout repeats the request. A row tap broadcasts BRACTION with the
 * chosen WeiZhangCityBean under CITY, then calls WeiZhangAddActivity.go2addActivity.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeiZhangCityBean;
import com.zenbefen.android.factory.bean.WeizhangBaseList;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: WeiZhangCityActivity 
* @Description: 违章查询 
* 
 */
public class WeiZhangCityActivity extends BaseSimpleActivity {

	/**
	 * Action of the broadcast sent when a city is picked; a receiver must filter on this same
	 * string.
	 */
	public static final String BRACTION = "GET_CITYBEAN"; //广播
	/**
	 * One key serves both directions: it carries the incoming province code in the bundle and the
	 * outgoing city bean in the broadcast.
	 */
	public static final String CITY = "CITY";    //传递的城市
	
	private ListView mListView;
	private ListAdapter adapter;
	private WeizhangBaseList<ArrayList<WeiZhangCityBean>> mBaseBean;
	/**
	 * The adapter holds this same list object, so adding to it and notifying the adapter refreshes
	 * the rows.
	 */
	private ArrayList<WeiZhangCityBean> cityList = new ArrayList<WeiZhangCityBean>();
	/**
	 * Replaced in onCreate by the string read from the bundle under CITY.
	 */
	private String provinceCode = "JS";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_list_layout);
		// WeiZhangProvinceActivity writes this code under WeiZhangCityActivity.CITY when it opens
		// this screen.
		provinceCode = bundle.getString(CITY);
		// Joins the same WeiZhangAddActivity.menuList that the province screen also joins.
		WeiZhangAddActivity.menuList.add(this);
		initActionBar();
		initBaseViews();
		initViews();
		setListener();
		// Runs last, after initViews has created the list and adapter that the callbacks update.
		getDataFromNet();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("城市");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_VIEW_ID:
			left2Right();
			break;

		default:
			break;
		}
	}
	private void initViews() {
		mListView = (ListView) findViewById(R.id.weizhang_select_list);
		adapter = new ListAdapter(cityList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// hand the chosen city back to the add screen via broadcast
				Intent intent = new Intent();
				intent.setAction(BRACTION);
				// putExtra takes the bean as an extra, so WeiZhangCityBean must be Serializable or
				// Parcelable for this call to compile.
				intent.putExtra(CITY, cityList.get(position));
				sendBroadcast(intent);
				WeiZhangAddActivity.go2addActivity();
			}
		});
	}
	
	private void setListener(){
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});
	}
	
	private void getDataFromNet(){
		showProgressView(true,mListView);
		// The configured "weizhang_get_city" URL gets the province code appended as a province
		// parameter.
		String url = ConfigureUtils.getUrl(api_data, "weizhang_get_city")+"&province="+provinceCode;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					mBaseBean = JSON.parseObject(response, new TypeReference<WeizhangBaseList<ArrayList<WeiZhangCityBean>>>(){});
					// Only a non-empty result list counts as success; a null body, a null result
					// or zero cities shows the failure layout, and tapping that layout retries.
					if (mBaseBean != null&&mBaseBean.getResult()!=null&&mBaseBean.getResult().size()>0) {
						showContentView(true,mListView);
						cityList.addAll(mBaseBean.getResult());
						adapter.notifyDataSetChanged();
					}else {
						showLoadingFailureContainer(true,mListView);
					}
				} catch (Exception e) {
					// A parse error is only printed; the screen switches to neither the content
					// view nor the failure view.
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			
			@Override
			public void errorResponse(String error) {
				showLoadingFailureContainer(true,mListView);
			}
		});
	}
	
	/**
	 * Wraps whatever list it is given, here cityList, with one text row per city.
	 */
	class ListAdapter extends BaseAdapter {

		private List<WeiZhangCityBean> list;

		public ListAdapter(List<WeiZhangCityBean> items) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.weizhang_selectlist_item, null);
				holder.Name = (TextView) convertView
						.findViewById(R.id.weizhang_selectlist_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row whose city name is empty keeps the text its inflated or recycled view already
			// had.
			if (!TextUtils.isEmpty(list.get(position).getCity_name())) {
				holder.Name.setText(list.get(position).getCity_name());
			}
			return convertView;
		}

		class ViewHolder {
			TextView Name;
		}

	}
	
}
