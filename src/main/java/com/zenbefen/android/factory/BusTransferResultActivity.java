/*
 * Lists bus transfer routes from the raw JSON passed as data, with start and end shown in the info
 * line. setData turns each route into a two-string row: a heading with its title and stop count,
 * and one line per segment, joined by newlines. The adapter binds the pair to list_item_name and
 * list_item_desc.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The routes between two stops, opened with the raw reply of the "change" query as "data" and the
 * two names as "start" and "end". Each route lists its rides: where to board which line and where
 * to leave it.
 */
public class BusTransferResultActivity extends BaseSimpleActivity {
	private String data;

	private TextView mInfo;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.bus_line_result);
		data = bundle.getString("data");
		actionBar.setTitle(getString(R.string.bus_transfer_query));
		mInfo = (TextView) findViewById(R.id.bus_result_info);
		mInfo.setText(bundle.getString("start") + " - " + bundle.getString("end"));
		mListView = (ListView) findViewById(R.id.bus_result_list);
		try {
			// If parsing fails the list stays empty, but the title and the start-end line still
			// show because they are set first.
			setData();
		} catch (Exception e) { }
	}

	private void setData() throws JSONException {
		JSONArray routes = new JSONObject(data).getJSONArray("data");
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < routes.length(); i++) {
			JSONObject route = routes.getJSONObject(i);
			StringBuilder rides = new StringBuilder();
			JSONArray segments = route.getJSONArray("segments");
			for (int j = 0; j < segments.length(); j++) {
				JSONObject segment = segments.getJSONObject(j);
				// A newline goes only between segments, so a route of 3 segments gives 3 lines
				// with no trailing break.
				if (j > 0) {
					rides.append("\n");
				}
				// optInt gives 0 when stops is missing or not a number, so the ride still shows.
				rides.append(getString(R.string.bus_transfer_ride, JsonUtil.parseJsonBykey(segment, "from"),
						JsonUtil.parseJsonBykey(segment, "line"), JsonUtil.parseJsonBykey(segment, "to"),
						segment.optInt("stops")));
			}
			// Index 0 of each row is the heading and index 1 the ride lines, which is how getView
			// reads them.
			rows.add(new String[] {
					getString(R.string.bus_transfer_route, JsonUtil.parseJsonBykey(route, "title"), route.optInt("stops")),
					rides.toString() });
		}
		mListView.setAdapter(new MyAdapter(rows));
	}

	private class MyAdapter extends BaseAdapter {

		private ArrayList<String[]> rows;

		public MyAdapter(ArrayList<String[]> rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bus_transfer_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.list_item_name)).setText(rows.get(position)[0]);
			((TextView) convertView.findViewById(R.id.list_item_desc)).setText(rows.get(position)[1]);
			return convertView;
		}
	}
}
