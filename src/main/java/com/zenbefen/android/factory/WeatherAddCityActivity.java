/*
 * Lists city names fetched from the weather/cities api and returns the tapped one to the caller as
 * the city_name extra with RESULT_OK. The adapter reads mCities directly, so the request only
 * fills that list and notifies the adapter. The action-bar action view closes the screen without a
 * result.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市: lists the cities that have weather (api weather/cities); the tapped one goes back to the
 * city manager as "city_name".
 */
public class WeatherAddCityActivity extends BaseSimpleActivity {
	private ListView mListView;
	/**
	 * The adapter reads this same list, so cities added here appear once notifyDataSetChanged is
	 * called.
	 */
	private List<String> mCities = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_add_city_layout);
		mListView = (ListView) findViewById(R.id.weather_add_city_list);
		adapter = new ArrayAdapter<String>(this, R.layout.weizhang_selectlist_item, mCities);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes mCities directly, since the adapter was built on that same
				// list.
				intent.putExtra("city_name", mCities.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getCities();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("添加城市");
	}

	@Override
	public void onMenuClick(int mid, View v) {
		if (mid == HogeActionBar.ACTION_VIEW_ID) {
			// Finishing without setResult gives the caller RESULT_CANCELED.
			finish();
		}
	}

	private void getCities() {
		mDataRequestUtil.request(ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/cities"), new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// A reply that fastjson cannot parse into WeatherBean objects goes to the
					// catch before anything is added, so the list stays empty.
					for (WeatherBean bean : JSON.parseArray(response, WeatherBean.class)) {
						mCities.add(bean.getCity_name());
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast("无法获取城市列表", 0);
			}
		});
	}
}
