/*
 * Lets the user pick a vehicle type from the hpzl list of the base data and returns the chosen
 * WeizhangHpzlBean under CARTYPE with RESULT_OK. onCreate binds the adapter to mHpzlList, then
 * fills it first from the cached base-data row stored under WeiZhangAddActivity.BASEDATE and then
 * from the network. A network response that passes the check overwrites that cached row. Both
 * loaders accept data only when the province list is non-empty, even though only hpzl is
 * displayed.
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
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeizhangBaseBean;
import com.zenbefen.android.factory.bean.WeizhangBaseList;
import com.zenbefen.android.factory.bean.WeizhangHpzlBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型选择
 */
public class WeiZhangTypeActivity extends BaseSimpleActivity {

	private ListView mListView;
	public static final String CARTYPE = "CARTYPE";

	private ListAdapter adapter;
    private WeizhangBaseList<WeizhangBaseBean> mBaseBean;

	private ArrayList<WeizhangHpzlBean> mHpzlList = new ArrayList<WeizhangHpzlBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_list_layout);
		// Adds this activity to the static WeiZhangAddActivity.menuList.
		WeiZhangAddActivity.menuList.add(this);
		initBaseViews();
		initViews();
		setListener();
		// The adapter must exist before either loader runs, because both call notifyDataSetChanged
		// on it.
		setData();
		getDataFromDB();
		getDataFromNet();
	}

	private void initViews() {
		mListView = (ListView)findViewById(R.id.weizhang_select_list);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("车辆类型");
	}

	@Override
	public void onMenuClick(int mid,View v) {

		switch (mid) {
		case HogeActionBar.ACTION_VIEW_ID:
			this.left2Right();
			break;
		}

	}

	private void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataFromNet();
			}
		});
	}

	private void setData() {
		adapter = new ListAdapter(mHpzlList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent();
				// The selected bean is taken from mHpzlList by position, which lines up with the
				// adapter because both use the same list.
				it.putExtra(CARTYPE, mHpzlList.get(position));
				setResult(RESULT_OK, it);
				left2Right();
			}
		});
	}

	private void getDataFromDB() {
		// If there is no cached row, the progress view stays up until the network request answers.
		showProgressView(true,mListView);
        DBListBean bean = Util.find(fdb, DBListBean.class, WeiZhangAddActivity.BASEDATE);
        if(bean != null){
        	try{
        		mBaseBean = JSON.parseObject(bean.getData(), new TypeReference<WeizhangBaseList<WeizhangBaseBean>>(){});
        		// A null province list throws inside the try and is only printed, so the cached
        		// data is then ignored.
        		if(mBaseBean != null && mBaseBean.getResult() != null && mBaseBean.getResult().getProvince().size() >0 ){
            		showContentView(true,mListView);
            		mHpzlList.clear();
            		mHpzlList.addAll(mBaseBean.getResult().getHpzl());
            		adapter.notifyDataSetChanged();
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
        	}
        }

	}

	private void getDataFromNet() {

		String url = ConfigureUtils.getUrl(api_data,"weizhang_get_base");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					mBaseBean = JSON.parseObject(response, new TypeReference<WeizhangBaseList<WeizhangBaseBean>>() {
					});
					if(mBaseBean != null && mBaseBean.getResult() != null && mBaseBean.getResult().getProvince().size() >0 ){
						showContentView(true,mListView);
		              // The raw response is cached only after it passes the check, so a bad
		              // response never replaces good cached data.
		              Util.save(fdb, DBListBean.class, response, WeiZhangAddActivity.BASEDATE);
		              mHpzlList.clear();
		              mHpzlList.addAll(mBaseBean.getResult().getHpzl());
		              adapter.notifyDataSetChanged();
					}else{
					     showLoadingFailureContainer(true,mListView);
					}
				} catch (Exception e) {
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


	class ListAdapter extends BaseAdapter {
		private List<WeizhangHpzlBean> list = new ArrayList<WeizhangHpzlBean>() ;

		public ListAdapter(List<WeizhangHpzlBean> items) {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.weizhang_selectlist_item, null);
				holder.Name = (TextView) convertView.findViewById(R.id.weizhang_selectlist_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For an empty car name the TextView is left unchanged, so a reused row keeps the text
			// it had before.
			if(!TextUtils.isEmpty(list.get(position).getCar())){
				holder.Name.setText(list.get(position).getCar());
			}

			return convertView;
		}

		class ViewHolder {
			TextView Name;
		}
	}
}
