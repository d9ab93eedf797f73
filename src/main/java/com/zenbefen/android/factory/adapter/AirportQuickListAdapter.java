/*
 * Fills rows the same way as AirportListAdapter, but with AirportQuickDetailActivity records, and
 * reuses its layout, ViewHolder and parseColor. One row colour from passedFontColor is applied to
 * flight, route and plan. The status uses its own colour and falls back to that row colour, while
 * the actual/estimate line keeps the layout's colour.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.AirportQuickDetailActivity;
import com.zenbefen.android.factory.R;

import java.util.ArrayList;

/**
 * The departures or arrivals board of the quick look-up (AirportQuickDetailActivity). A flight
 * with passedFontColor (hex without "#") is drawn in that colour, e.g. grey once it has left.
 */
public class AirportQuickListAdapter extends DataListAdapter {

	private Context mContext;
	private ArrayList<AirportQuickDetailActivity.ItemBean> items = new ArrayList<AirportQuickDetailActivity.ItemBean>();

	public AirportQuickListAdapter(Context context) {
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
		AirportListAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.airport_list_item, null);
			holder = new AirportListAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AirportListAdapter.ViewHolder) convertView.getTag();
		}
		AirportQuickDetailActivity.ItemBean bean = items.get(position);
		convertView.setBackgroundResource(position % 2 == 1 ? R.color.column_bar_selected_bg : R.color.white);
		// The row colour is passedFontColor when it parses and transport_text otherwise; e.g.
		// "999999" gives grey and null gives the default.
		int color = AirportListAdapter.parseColor(bean.passedFontColor, mContext.getResources().getColor(R.color.transport_text));
		holder.flight.setText(bean.FlightNo);
		holder.flight.setTextColor(color);
		// Only the codes are shown here, with no name fallback.
		holder.route.setText(bean.DepartAirportCode + "-" + bean.ArriveAirportCode);
		holder.route.setTextColor(color);
		holder.plan.setText(mContext.getString(R.string.airport_plan_time, bean.PlanDepartTime, bean.PlanArriveTime));
		holder.plan.setTextColor(color);
		if (!TextUtils.isEmpty(bean.ActualArriveTime)) {
			holder.actual.setText(mContext.getString(R.string.airport_actual_arrive, bean.ActualArriveTime));
		} else if (!TextUtils.isEmpty(bean.EstimateArriveTime)) {
			holder.actual.setText(mContext.getString(R.string.airport_estimate_arrive, bean.EstimateArriveTime));
		} else {
			// Cleared so a recycled row does not show the previous flight's time.
			holder.actual.setText("");
		}
		holder.status.setText(bean.StatusRemark);
		// The default is the row colour, so an empty or bad StatusRemarkColor makes the status
		// match the rest of the row.
		holder.status.setTextColor(AirportListAdapter.parseColor(bean.StatusRemarkColor, color));
		return convertView;
	}
}
