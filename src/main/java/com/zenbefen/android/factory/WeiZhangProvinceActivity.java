/*
 * Lists provinces for the user to pick, first from a locally cached response and then from the
 * server. onCreate joins WeiZhangAddActivity.menuList, finds the list view, sets the retry
 * listener and builds the adapter in setData. It then shows the cache and starts the request, in
 * that order because both loaders notify the adapter that setData creates. A network response that
 * contains provinces is saved under WeiZhangAddActivity.BASEDATE, which getDataFromDB reads on the
 * next visit; a failed request shows the retry layout. Tapping a province opens "WeiZhangCity"
 * with its code under WeiZhangCityActivity.CITY.
 */
package com.zenbefen.android.factory;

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
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeizhangBaseBean;
import com.zenbefen.android.factory.bean.WeizhangBaseList;
import com.zenbefen.android.factory.bean.WeizhangProvinceBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: WeiZhangProvinceActivity 
* @Description: 省份
 */
public class WeiZhangProvinceActivity extends BaseSimpleActivity {
	
	public static final String PROVINCE = "PROVINCE";
	
	private ListView mListView;
	private ListAdapter adapter;
	/**
	 * Holds the last parsed result, from the cache or the network; the province list of its result
	 * feeds mProvinceList.
	 */
	private WeizhangBaseList<WeizhangBaseBean> mBaseBean;
	/**
	 * The adapter holds this same list object; both loaders clear and refill it in place.
	 */
	private ArrayList<WeizhangProvinceBean> mProvinceList = new ArrayList<WeizhangProvinceBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_list_layout);
		WeiZhangAddActivity.menuList.add(this);
		initBaseViews();
		initViews();
		setListener();
		// Must run before getDataFromDB and getDataFromNet, because both of them call
		// adapter.notifyDataSetChanged.
		setData();
		getDataFromDB();
		// The request starts even when the cache was shown, so fresh rows replace the cached ones
		// when the response arrives.
		getDataFromNet();
	}
	private void initViews() {
		mListView = (ListView) findViewById(R.id.weizhang_select_list);
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("省份");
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
	
	private void setListener(){
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});
	}
	
	private void setData(){
		adapter = new ListAdapter(mProvinceList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String code = mProvinceList.get(position).getProvince_code();
				Bundle bundle = new Bundle();
				bundle.putString(WeiZhangCityActivity.CITY, code);
				// The code goes under WeiZhangCityActivity.CITY, the key that activity reads in
				// its onCreate.
				Go2Util.startDetailActivity(mContext, sign, "WeiZhangCity", null, bundle);
			}
		});
	}
	
	// show the cached province list before the network answer arrives
	private void getDataFromDB(){
		// If the cache is missing, fails to parse or holds no provinces, the progress view stays
		// until a network callback switches the view.
		showProgressView(true,mListView);
		DBListBean bean = Util.find(fdb, DBListBean.class,WeiZhangAddActivity.BASEDATE);
		if (bean != null) {
			try {
				mBaseBean = JSON.parseObject(bean.getData(), new TypeReference<WeizhangBaseList<WeizhangBaseBean>>(){});
				// A null province list throws a NullPointerException inside the try, which is
				// caught the same way as a parse error.
				if (mBaseBean != null&&mBaseBean.getResult()!=null&&mBaseBean.getResult().getProvince().size()>0) {
					showContentView(true,mListView);
					mProvinceList.clear();
					mProvinceList.addAll(mBaseBean.getResult().getProvince());
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void getDataFromNet(){
		// The configured "weizhang_get_base" URL is used without any extra parameters.
		String url = ConfigureUtils.getUrl(api_data, "weizhang_get_base");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					mBaseBean = JSON.parseObject(response, new TypeReference<WeizhangBaseList<WeizhangBaseBean>>(){});
					if (mBaseBean != null&&mBaseBean.getResult()!=null&&mBaseBean.getResult().getProvince().size()>0) {
						showContentView(true,mListView);
						// The raw response text is saved rather than the parsed object, so
						// getDataFromDB parses it the same way next time.
						Util.save(fdb, DBListBean.class, response,WeiZhangAddActivity.BASEDATE);
						mProvinceList.clear();
						mProvinceList.addAll(mBaseBean.getResult().getProvince());
						adapter.notifyDataSetChanged();
					}else {
						showLoadingFailureContainer(true,mListView);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An unparsable body or a missing province list is a failure too.
					showLoadingFailureContainer(true,mListView);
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
	 * Wraps the list it is given, here mProvinceList, with one text row per province.
	 */
	class ListAdapter extends BaseAdapter {

		private List<WeizhangProvinceBean> list;

		public ListAdapter(List<WeizhangProvinceBean> items) {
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
			// A row whose province name is empty keeps the text its inflated or recycled view
			// already had.
			if (!TextUtils.isEmpty(list.get(position).getProvince_name())) {
				holder.Name.setText(list.get(position).getProvince_name());
			}
			return convertView;
		}

		class ViewHolder {
			TextView Name;
		}
	}

}
