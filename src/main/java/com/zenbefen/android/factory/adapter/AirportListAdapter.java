/*
 * Turns flight records into list rows: appendData adds records and redraws, getView fills a
 * recycled row through a ViewHolder, and parseColor turns the status colour text into a colour
 * int. Rows alternate background, show airport names with the code as fallback, and prefer the
 * actual arrival over the estimate.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.AirportDetailActivity;
import com.zenbefen.android.factory.R;

import java.util.ArrayList;

/**
 * Flights between two airports on a date (AirportDetailActivity): flight number, airports, planned
 * times, the estimated or actual arrival, and the status in its own colour.
 */
public class AirportListAdapter extends DataListAdapter {

	private Context mContext;
	private ArrayList<AirportDetailActivity.ItemBean> items = new ArrayList<AirportDetailActivity.ItemBean>();

	public AirportListAdapter(Context context) {
		this.mContext = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(ArrayList data) {
		// A null data throws NullPointerException from addAll.
		items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		// Empties the rows without calling notifyDataSetChanged, so the list redraws on the next
		// notify.
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// First use of a row: inflate it, find its views once and keep them in the tag so
			// recycled rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.airport_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AirportDetailActivity.ItemBean bean = items.get(position);
		// Odd positions get column_bar_selected_bg and even ones white, giving stripes; e.g.
		// position 3 is shaded and 4 is white.
		convertView.setBackgroundResource(position % 2 == 1 ? R.color.column_bar_selected_bg : R.color.white);
		holder.flight.setText(bean.FlightNo);
		// Falls back to the code when the name is null or empty; e.g. name "" and code "PEK" shows
		// "PEK".
		String depart = TextUtils.isEmpty(bean.DepartAirportName) ? bean.DepartAirportCode : bean.DepartAirportName;
		String arrive = TextUtils.isEmpty(bean.ArriveAirportName) ? bean.ArriveAirportCode : bean.ArriveAirportName;
		holder.route.setText(depart + "-" + arrive);
		holder.plan.setText(mContext.getString(R.string.airport_plan_time, bean.PlanDepartTime, bean.PlanArriveTime));
		if (!TextUtils.isEmpty(bean.ActualArriveTime)) {
			holder.actual.setText(mContext.getString(R.string.airport_actual_arrive, bean.ActualArriveTime));
		} else if (!TextUtils.isEmpty(bean.EstimateArriveTime)) {
			holder.actual.setText(mContext.getString(R.string.airport_estimate_arrive, bean.EstimateArriveTime));
		} else {
			// Cleared so a recycled row does not keep the previous flight's time.
			holder.actual.setText("");
		}
		holder.status.setText(bean.StatusRemark);
		holder.status.setTextColor(parseColor(bean.StatusRemarkColor, mContext.getResources().getColor(R.color.transport_text)));
		return convertView;
	}

	/**
	 * Colours come as hex, with or without the leading "#"; a bad value keeps the default.
	 */
	static int parseColor(String hex, int def) {
		if (TextUtils.isEmpty(hex)) {
			return def;
		}
		try {
			// Adds the "#" that Color.parseColor needs, so "FF8800" becomes "#FF8800". A rejected
			// value, such as "#GG0000" or a colour name turned into "#red", throws
			// IllegalArgumentException and returns def.
			return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
		} catch (IllegalArgumentException e) {
			return def;
		}
	}

	/**
	 * Package-visible so AirportQuickListAdapter reuses it with the same airport_list_item layout.
	 */
	static class ViewHolder {
		TextView flight, route, status, plan, actual;

		ViewHolder(View v) {
			flight = (TextView) v.findViewById(R.id.airport_item_flight);
			route = (TextView) v.findViewById(R.id.airport_item_route);
			status = (TextView) v.findViewById(R.id.airport_item_status);
			plan = (TextView) v.findViewById(R.id.airport_item_plan);
			actual = (TextView) v.findViewById(R.id.airport_item_actual);
		}
	}
}
