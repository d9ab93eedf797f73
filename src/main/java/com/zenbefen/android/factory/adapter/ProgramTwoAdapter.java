/*
 * Renders the live program schedule as outlined cards, using the same three-way styling as the
 * icon-based list but with border drawables and a text label. The constructor builds three outline
 * drawables after initDate. getView inflates a new card for each position and picks a drawable by
 * whether compareTime holds and whether the row is selectedItem. It then colors the text by the
 * display flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

public class ProgramTwoAdapter extends ProgramBaseAdapter {

	/**
	 * Grey outline for rows that are neither selected nor in the compareTime case.
	 */
	private GradientDrawable selected_nor;
	/**
	 * Outline in themeColor for the selected row.
	 */
	private GradientDrawable selected_pre;
	/**
	 * Lighter grey outline for rows in the compareTime case.
	 */
	private GradientDrawable selected_unselect;

	public ProgramTwoAdapter(Context context, ArrayList<LiveProgramBean> list,
			Map<String, String> module_data) {
		initDate(context, list, module_data);
		// All three outlines share a 2px stroke and an 8px corner radius. Each drawable object is
		// reused as the background of every card in its state.
		selected_nor = new GradientDrawable();
		selected_nor.setStroke(2, Color.parseColor("#a8abad"));
		selected_nor.setCornerRadius(8);
		
		selected_pre = new GradientDrawable();
		// Built after initDate, so the stroke takes themeColor as it stands once initDate has run.
		selected_pre.setStroke(2, themeColor);
		selected_pre.setCornerRadius(8);
		
		selected_unselect = new GradientDrawable();
		selected_unselect.setStroke(2, Color.parseColor("#cccccc"));
		selected_unselect.setCornerRadius(8);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = new ViewHolder();
		// convertView is ignored and a new card is inflated on each call, so no styling carries
		// over between rows.
		convertView = mInflater.inflate(R.layout.live_detail_list_item_new, null);
		holder.mIsLiving = (TextView) convertView.findViewById(R.id.list_item_isliving);
		holder.mListItemLayout = (LinearLayout) convertView.findViewById(R.id.list_item_layout);
		holder.mName = (TextView) convertView.findViewById(R.id.list_item_name);
		holder.mTime = (TextView) convertView.findViewById(R.id.list_item_time);
		convertView.setTag(holder);
		LiveProgramBean bean = list.get(position);
		holder.mName.setText(bean.getTheme());
		holder.mTime.setText(bean.getStart_time());
		String detailTime = DataConvertUtil.formatTime(bean.getDates() + " "
				+ bean.getStart_time(), "yyyy-MM-dd HH:mm");
		// Programs still to come get the light grey outline and grey text.
		if (DataConvertUtil.compareTime(detailTime,
				DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm")) {
			//已播放
			holder.mListItemLayout.setBackgroundDrawable(selected_unselect);
			holder.mIsLiving.setVisibility(View.INVISIBLE);
			holder.mName.setTextColor(0xffcccccc);
			holder.mTime.setTextColor(0xffcccccc);
		} else {
			if (selectedItem == position) {
				//正在播放
				holder.mName.setTextColor(themeColor);
				holder.mTime.setTextColor(themeColor);
				holder.mIsLiving.setText("正在播放");
				holder.mIsLiving.setTextColor(themeColor);
				holder.mIsLiving.setVisibility(View.VISIBLE);
				holder.mListItemLayout.setBackgroundDrawable(selected_pre);
			} else {
				//即将播放
				holder.mListItemLayout.setBackgroundDrawable(selected_nor);
				holder.mIsLiving.setVisibility(View.INVISIBLE);
				
				// Text is black for display "1", lighter grey for "0", and left at the layout
				// default for any other value.
				if ("1".equals(bean.getDisplay())) {
					holder.mName.setTextColor(0xff000000);
					holder.mTime.setTextColor(0xff000000);
				} else if ("0".equals(bean.getDisplay())) {
					holder.mName.setTextColor(0xffaaaaaa);
					holder.mTime.setTextColor(0xffaaaaaa);
				}
			}
		}
		return convertView;
	}
}
