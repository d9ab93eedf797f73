/*
 * Shows a place passed in the bundle: the name as title, the address, and latitude and longitude
 * as text. A missing lat or lng appears as null in the position line.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * 网页里的地点(goToMap): 名称作标题，显示地址和经纬度；不画地图
 */
public class DiscountDetailMapActivity extends BaseSimpleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discount_detail_map);
		actionBar.setTitle(bundle.getString("name"));
		((TextView) findViewById(R.id.map_address)).setText(bundle.getString("address"));
		((TextView) findViewById(R.id.map_position)).setText("纬度 " + bundle.getString("lat") + "，经度 " + bundle.getString("lng"));
	}
}
