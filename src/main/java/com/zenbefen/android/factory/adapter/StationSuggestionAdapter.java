/*
 * Lists plain strings, one per row, for the suggestion drop-down; setList can swap in a new list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import java.util.ArrayList;

/**
 * Suggestions shown under the bus inputs while typing: line names or station names.
 */
public class StationSuggestionAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> list;

	public StationSuggestionAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setList(ArrayList<String> list) {
		// Replaces only the reference; the rows change after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// Inflated only when no recycled row is given; the shared bus_station_list_item layout
			// holds the text view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_station_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.list_item_name);
		name.setText(list.get(position));
		return convertView;
	}
}
