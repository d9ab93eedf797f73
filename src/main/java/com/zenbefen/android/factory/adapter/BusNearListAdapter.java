/*
 * Shows one station name per row from a list the caller passes in and keeps sharing. Changes the
 * caller makes to that list show after notifyDataSetChanged, and appendData and clearData change
 * that same list.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

import java.util.ArrayList;

/**
 * Names of the stations near the current location. The list is the caller's own: BusFragment
 * refills it and calls notifyDataSetChanged().
 */
public class BusNearListAdapter extends DataListAdapter {

	private Context mContext;
	private ArrayList<String> list;

	public BusNearListAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		// Kept by reference, and it must not be null because getCount calls size() on it.
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		list.clear();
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
		if (convertView == null) {
			// Rows are inflated only when no recycled view is given; the name view is looked up on
			// every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bus_station_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.list_item_name);
		name.setText(list.get(position));
		return convertView;
	}
}
