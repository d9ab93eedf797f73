/*
 * Shows a bus line from the raw JSON string passed as data. setData puts the data object's name in
 * the action bar and its first bus, last bus and fare in the info line. It then flattens each
 * direction into a title row followed by numbered stop rows. Two parallel lists, rows and titles,
 * share indexes so the adapter can tell header rows from stop rows.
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
 * A bus line, opened with the raw reply of the "line" query as "data": its first and last bus and
 * fare, and its stops in each direction.
 */
public class BusLineResultActivity extends BaseSimpleActivity {
	private String data;

	private TextView mInfo;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.bus_line_result);
		data = bundle.getString("data");
		mInfo = (TextView) findViewById(R.id.bus_result_info);
		mListView = (ListView) findViewById(R.id.bus_result_list);
		try {
			// Any parse failure, such as bad JSON or a missing data, directions or stations key,
			// leaves the title, info and list as they were.
			setData();
		} catch (Exception e) { }
	}

	private void setData() throws JSONException {
		JSONObject line = new JSONObject(data).getJSONObject("data");
		actionBar.setTitle(JsonUtil.parseJsonBykey(line, "name"));
		mInfo.setText(getString(R.string.bus_line_time, JsonUtil.parseJsonBykey(line, "first_bus"),
				JsonUtil.parseJsonBykey(line, "last_bus"), JsonUtil.parseJsonBykey(line, "price")));
		// One title row per direction, followed by its stops in order.
		ArrayList<String> rows = new ArrayList<String>();
		ArrayList<Boolean> titles = new ArrayList<Boolean>();
		JSONArray directions = line.getJSONArray("directions");
		for (int i = 0; i < directions.length(); i++) {
			JSONObject direction = directions.getJSONObject(i);
			JSONArray stations = direction.getJSONArray("stations");
			// For example, a direction titled X with 12 stations adds one title row formatted with
			// X and 12, then the rows "1. ..." through "12. ...".
			rows.add(getString(R.string.bus_line_stops, JsonUtil.parseJsonBykey(direction, "title"), stations.length()));
			titles.add(true);
			for (int j = 0; j < stations.length(); j++) {
				rows.add((j + 1) + ". " + stations.getString(j));
				titles.add(false);
			}
		}
		mListView.setAdapter(new MyAdapter(rows, titles));
	}

	private class MyAdapter extends BaseAdapter {

		private ArrayList<String> rows;
		private ArrayList<Boolean> titles;

		public MyAdapter(ArrayList<String> rows, ArrayList<Boolean> titles) {
			this.rows = rows;
			this.titles = titles;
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
		public int getViewTypeCount() {
			// Two view types stop ListView recycling from handing a title layout to a stop row or
			// the reverse; getItemViewType gives 0 for titles and 1 for stops.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return titles.get(position) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflation happens only when nothing is recycled; the view type ensures a
				// recycled view already has the layout this row needs.
				convertView = getLayoutInflater().inflate(titles.get(position) ? R.layout.bus_result_title_item
						: R.layout.bus_station_list_item, null);
			}
			// Both layouts must contain a list_item_name TextView, the only view this adapter
			// sets.
			TextView name = (TextView) convertView.findViewById(R.id.list_item_name);
			name.setText(rows.get(position));
			return convertView;
		}
	}
}
