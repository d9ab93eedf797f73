/*
 * Shows a list of bus station names parsed from the JSON string passed in under "data", with the
 * passed "name" as the title. Tapping a row takes that row's name text and queries the "line" API
 * with it, URL-encoded, while a progress dialog is shown. A response whose "error_message" is "0"
 * is passed whole to the "BusLineResult" detail screen. Any other non-empty message is shown as a
 * toast.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.view.MyProgressDialog;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStationResultActivity extends BaseSimpleActivity {
	private String data;

	private String title;

	private MyAdapter adapter;

	private XListView mListView;

	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.bus_station_result);
		// Expected to be a JSON object with a "data" array of objects, each holding a "name";
		// setData reads it in that shape.
		data = bundle.getString("data");
		title = bundle.getString("name");
		actionBar.setTitle(title);
		getViews();
		setListeners();
		// If the passed JSON cannot be parsed, setData stops at the exception and the list is left
		// with no adapter.
		try {
			setData();
		} catch (Exception e) {	}
	}

	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.init(0,0);
		
		myProgressDialog = new MyProgressDialog(this, R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
	}

	private void setListeners() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The query text is read from the tapped row's own name view, which
				// MyAdapter.getView filled from the parsed list.
				TextView name = (TextView) v.findViewById(R.id.list_item_name);
				getLineResult(name.getText().toString());
			}
		});
	}

	private void setData() throws Exception {
		JSONObject object = new JSONObject(data);
		JSONArray result = object.getJSONArray("data");
		ArrayList<TagBean> list = new ArrayList<TagBean>();
		JSONObject obj;
		TagBean bean;
		int len = result.length();
		for (int i = 0; i < len; i++) {
			obj = result.getJSONObject(i);
			bean = new TagBean();
			bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
			list.add(bean);
		}
		// The adapter and the pull settings are set only when at least one name was parsed, so an
		// empty "data" array leaves the list blank.
		if (list.size() > 0) {
			adapter = new MyAdapter(list);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		}
	}

	private void getLineResult(String name) {
		// With no connection no request is sent and the dialog is never shown.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
			return;
		}
		String url = "";
		try {
			// URLEncoder uses form encoding, so a space becomes '+' and non-ASCII characters
			// become UTF-8 percent escapes, e.g. "Central Park" gives "&q=Central+Park".
			url = ConfigureUtils.getUrl(api_data, "line") + "&q="
					+ URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		// The dialog is shown only when a request is sent; both response paths dismiss it only if
		// it is showing.
		myProgressDialog.show();
		mDataRequestUtil.request(url,
				new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String result) {
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						try {
							JSONObject obj = new JSONObject(result);
							// A missing or empty "error_message" does nothing beyond closing the
							// dialog. On "0" the raw result string, not the parsed object, goes on
							// under "data".
							if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj,
									"error_message"))) {
								if ("0".equals(JsonUtil.parseJsonBykey(obj,
										"error_message"))) {
									Bundle bundle = new Bundle();
									bundle.putString("data", result);
									Go2Util.startDetailActivity(mContext,
											sign, "BusLineResult", null, bundle);
								} else {
									showToast(
											JsonUtil.parseJsonBykey(obj,
													"error_message"), 100);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						if (myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						// The error toast appears only while still connected; a failure after the
						// connection dropped shows nothing.
						if (Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	private class MyAdapter extends BaseAdapter {

		private ArrayList<TagBean> list;

		public MyAdapter(ArrayList<TagBean> list) {
			this.list = list;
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
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored as the view's tag instead of looking the
			// name view up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.bus_station_list_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TagBean bean = list.get(position);
			holder.name.setText(bean.getName());
			return convertView;
		}
	}

	/**
	 * Holds one row's name view; the click listener looks up the same list_item_name id to read
	 * the query.
	 */
	static class ViewHolder {
		TextView name;
	}
}
