/*
 * Renders a live program schedule as rows, styling each by its start time and by the selected row.
 * The list, inflater, selectedItem and themeColor come from ProgramBaseAdapter through initDate.
 * getView inflates a fresh row on every call and applies one of three looks. Rows for which
 * compareTime holds are grey, the selected row uses themeColor with the play-now icon, and all
 * other rows are styled by their display flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播节目列表适配器
 */
public class ProgramAdapter extends ProgramBaseAdapter {
	public ProgramAdapter(Context context, ArrayList<LiveProgramBean> list,
			Map<String, String> module_data) {
		initDate(context, list, module_data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ProgramBaseAdapter.ViewHolder holder = new ProgramBaseAdapter.ViewHolder();
		convertView = mInflater.inflate(R.layout.live_detail_list_item, null);
		holder.mLine = convertView.findViewById(R.id.list_item_line);
		holder.mRightImg = (ImageView) convertView
				.findViewById(R.id.list_item_icon);
		holder.mName = (TextView) convertView.findViewById(R.id.list_item_name);
		holder.mTime = (TextView) convertView.findViewById(R.id.list_item_time);
		convertView.setTag(holder);
		LiveProgramBean bean = list.get(position);
		holder.mName.setText(bean.getTheme());
		holder.mTime.setText(bean.getStart_time());
		// dates and start_time are joined with a space and normalized to yyyy-MM-dd HH:mm, so the
		// comparison with the current time works at minute precision.
		String detailTime = DataConvertUtil.formatTime(bean.getDates() + " "
				+ bean.getStart_time(), "yyyy-MM-dd HH:mm");
		// Programs whose start time compareTime reports as still to come are greyed out with the icon
		// hidden.
		if (DataConvertUtil.compareTime(detailTime,
				DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"),
				"yyyy-MM-dd HH:mm")) {
			holder.mRightImg.setVisibility(View.INVISIBLE);
			holder.mLine.setBackgroundColor(0xffe1e1e1);
			holder.mName.setTextColor(0xffcccccc);
			holder.mTime.setTextColor(0xffcccccc);
		} else {
			// selectedItem is a list position, so the highlight follows the position rather than a
			// particular program.
			if (selectedItem == position) {
				holder.mName.setTextColor(themeColor);
				holder.mTime.setTextColor(themeColor);
				holder.mLine.setBackgroundColor(themeColor);
				holder.mRightImg.setVisibility(View.VISIBLE);
				holder.mRightImg.setImageResource(R.drawable.live_item_play_now_2x);
			} else {
				holder.mLine.setBackgroundColor(0xffe1e1e1);
				// A display of "1" shows a playable row with the play icon, "0" hides the icon and
				// greys the text, and any other value leaves the layout's default colors and icon.
				if ("1".equals(bean.getDisplay())) {
					holder.mName.setTextColor(0xff000000);
					holder.mTime.setTextColor(0xff000000);
					holder.mRightImg.setVisibility(View.VISIBLE);
					holder.mRightImg
							.setImageResource(R.drawable.live_item_play_2x);
				} else if ("0".equals(bean.getDisplay())) {
					holder.mRightImg.setVisibility(View.INVISIBLE);
					holder.mName.setTextColor(0xffaaaaaa);
					holder.mTime.setTextColor(0xffaaaaaa);
				}
			}
		}
		return convertView;
	}
}
