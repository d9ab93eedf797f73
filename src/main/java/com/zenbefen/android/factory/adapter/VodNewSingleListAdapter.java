/*
 * Draws related videos from the rows DataListAdapter keeps, so appendData and getCount come from
 * the base class. Each row shows the picture, title and play count. A tap opens the
 * VodDetailsTypeTwoPlayer page for that video under the module's sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关视频列表: one row per video (picture, title, play count); a tap opens that video in the video detail.
 */
public class VodNewSingleListAdapter extends DataListAdapter {

	static class ViewHolder {
		ImageView img;
		TextView title;
		TextView playnum;
	}

	private Context mContext;
	/**
	 * Gives the sign that is joined into the target; null is allowed and gives an empty sign.
	 */
	private Map<String, String> module_data;

	public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
		this.mContext = context;
		this.module_data = module_data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_new_single_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.vod_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.vod_item_title);
			holder.playnum = (TextView) convertView.findViewById(R.id.vod_item_playnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items must be VodDetailBean, or the cast throws ClassCastException.
		final VodDetailBean bean = (VodDetailBean) items.get(position);
		// The picture is loaded at 100 by 75 dp, converted to pixels.
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.img, Util.toDip(100), Util.toDip(75));
		Util.setText(holder.title, bean.getTitle());
		// The click count followed by 次播放.
		Util.setText(holder.playnum, ConvertUtils.toString(bean.getClick_num()) + "次播放");
		// Set again on every call, because a recycled row must open its new video, not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", bean.getId());
				map.put("name", bean.getTitle());
				Go2Util.goTo(mContext, Go2Util.join(module_data == null ? "" : module_data.get("sign"),
						"VodDetailsTypeTwoPlayer", map), "", "", null);
			}
		});
		return convertView;
	}
}
