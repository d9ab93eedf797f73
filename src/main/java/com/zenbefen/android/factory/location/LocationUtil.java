/*
 * Wraps the Baidu location SDK behind static calls and reports results to a
 * CurrentLocationListener. getLocation starts one shared LocationClient, and its callback releases
 * that client and sends the coordinates. When a detailed address is asked for, the callback passes
 * on the SDK's address, or it falls back to getAccurateLocation if the address or city is empty.
 * getAccurateLocation reverse-geocodes the coordinates over HTTP and parses the JSON reply.
 */
package com.zenbefen.android.factory.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	/**
	 * The single active client: getLocation sets it, and onDestroy clears it; onDestroy runs both
	 * before each new lookup and on the first location callback.
	 */
	public static LocationClient mLocClient = null;

	/**
	 * 停止定位，释放定位
	 */
	public static void onDestroy(Context c) {
		try {
			if (mLocClient != null) {
				mLocClient.stop();
				mLocClient = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用百度定位获取当前位置的经纬度，isGetAccurateLocation为true时同时回调具体地址
	 */
	public static void getLocation(final Context c, final boolean isGetAccurateLocation, CurrentLocationListener listener) {
		// 首先把上一个locationClient释放
		onDestroy(c);

		BaseApplication context = BaseApplication.getInstance();
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new MyBDLocationListener(c, listener, isGetAccurateLocation));
		LocationClientOption option = new LocationClientOption();
		option.setProdName(c.getPackageName());
		option.setTimeOut(1000 * 10);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 坐标类型

		// The SDK would repeat fixes every 1000 ms, but the callback stops the client on its first
		// call.
		option.setScanSpan(1000);// 扫描间隔

		option.setIsNeedAddress(true);// 设置使用地址
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);// 设置需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);// 设置不返回模拟GPS定位结果
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public static void getAccurateLocation(String latitude, String longitude, final CurrentLocationListener listener) {

		// Uses the configured geocode base, or the fallback URL when api_map has no entry. For
		// example, latitude "23.1" and longitude "113.3" give
		// ...?latlng=23.1,113.3&sensor=true&language=zh-CN.
		String urlStr = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "location/geocode", "http://maps.googleapis.com/maps/api/geocode/json") + "?latlng=" + latitude + ","
				+ longitude + "&sensor=true&language=zh-CN";

		DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(BaseApplication.getInstance());
		mDataRequestUtil.request(urlStr, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String initResult) {
				String province = null;
				String city = null;
				String district = null;
				String street = null;
				JSONObject object;
				JSONArray arr;
				try {
					// An empty body fires neither the success callback nor the fail callback.
					if (!TextUtils.isEmpty(initResult)) {
						object = new JSONObject(initResult);
						// parseJsonBykey yields "" for a missing status, so a reply without one
						// takes the fail branch.
						if (parseJsonBykey(object, "status").equalsIgnoreCase("ok")) {
							// 转JSON
							arr = new JSONArray(parseJsonBykey(object, "results"));
							JSONObject lobj;
							JSONArray larr;
							List<String> formatted_address = new ArrayList<String>();
							// Every result adds its formatted_address, or "" when absent. Results
							// whose first type is locality or sublocality_level_1 supply the city
							// or district from their first address component, and a later match
							// overwrites an earlier one.
							for (int i = 0; i < arr.length(); i++) {
								lobj = arr.getJSONObject(i);
								formatted_address.add(parseJsonBykey(lobj, "formatted_address"));
								try {
									larr = lobj.getJSONArray("types");
									try {
										if (larr.getString(0).equals("locality")) {
											city = lobj.getJSONArray("address_components").getJSONObject(0)
													.getString("long_name");
										}
									} catch (Exception e) {
										// A failed read here reports failure, but the loop goes
										// on, so onGetAccurateLocation can still follow.
										listener.onReceiveLocationFail();
									}
									try {
										if (larr.getString(0).equals("sublocality_level_1")) {
											district = lobj.getJSONArray("address_components").getJSONObject(0)
													.getString("long_name");
										}
									} catch (Exception e) {
									}
								} catch (Exception e) {
								}
							}
							// This parser never assigns province or street, so both arrive as
							// null.
							listener.onGetAccurateLocation(formatted_address, province, city, district, street);
						} else {
							listener.onReceiveLocationFail();
						}
					}
				} catch (Exception e) {
					listener.onReceiveLocationFail();
				}
			}

		}, null);
	}

	/**
	 * Returns the value as a string, or "" for a null object, a missing key or a conversion error,
	 * so callers can compare it without null checks.
	 */
	public static String parseJsonBykey(JSONObject json, String key) {
		String data = "";
		if (json != null && json.has(key)) {
			try {
				data = json.getString(key);
			} catch (JSONException e) {
			}
		}
		return data;
	}

	private static class MyBDLocationListener implements BDLocationListener {

		private Context c;
		private CurrentLocationListener listener;
		private boolean isGetAccurateLocation;

		public MyBDLocationListener(Context c, CurrentLocationListener listener, boolean isGetAccurateLocation) {
			this.c = c;
			this.listener = listener;
			this.isGetAccurateLocation = isGetAccurateLocation;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Releasing the client first makes each getLocation call a one-shot lookup.
			onDestroy(c);
			// A fix without a parsed address counts as failure, even when it has coordinates.
			if (location == null || location.getAddress() == null) {
				if (listener != null) {
					listener.onReceiveLocationFail();
				}
				return;
			}
			Address loc_address = location.getAddress();
			Util.log("地址:%0", loc_address.address);
			Util.log("定位类型:%0", location.getLocType());
			Util.log("定位精度:%0", location.getRadius() + "m");
			Util.log("latitude:%0", location.getLatitude());
			Util.log("longitude:%0", location.getLongitude());
			String latitude = String.valueOf(location.getLatitude());
			String longitude = String.valueOf(location.getLongitude());

			// The coordinates always go out first; the address callback follows, possibly later,
			// after the HTTP lookup.
			if (listener != null) {
				listener.onReceiveLocationSuccess(latitude, longitude);

				if (isGetAccurateLocation) {
					String province = loc_address.province;
					String city = loc_address.city;
					String district = loc_address.district;
					String street = loc_address.street;
					String address = loc_address.address;
					// 作为地址集合的一个元素
					List<String> formatted_address = new ArrayList<String>();
					formatted_address.add(address);

					// Web geocoding runs when either the full address or the city is missing;
					// otherwise the SDK fields, with the full address as a one-element list, go
					// straight to the listener.
					if (TextUtils.isEmpty(address) || TextUtils.isEmpty(city)) {
						getAccurateLocation(latitude, longitude, listener);
					} else {
						listener.onGetAccurateLocation(formatted_address, province, city, district, street);
					}
				}
			}
		}
	}

}
