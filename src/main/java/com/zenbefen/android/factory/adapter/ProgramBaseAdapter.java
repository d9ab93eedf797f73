/*
 * Shared base of the programme-list adapters: it holds the programme list, the theme colour read
 * from the module data and the index of the playing row. Subclasses supply getView and use
 * ViewHolder.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.constants.LiveUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 节目单适配器的基类: the day's programmes, the selected (playing) row and the theme colour it is drawn in.
 */
public abstract class ProgramBaseAdapter extends BaseAdapter {

	/**
	 * Views of one programme row, filled in by subclasses.
	 */
	static class ViewHolder {
		View mLine;
		ImageView mRightImg;
		TextView mName;
		TextView mTime;
		TextView mIsLiving;
		LinearLayout mListItemLayout;
	}

	protected LayoutInflater mInflater;
	protected ArrayList<LiveProgramBean> list;
	protected int themeColor;
	/** 正在播放的条目，-1为没有 */
	protected int selectedItem = -1;

	/**
	 * Must run before the adapter is shown, since getCount reads list; a null list becomes an
	 * empty one.
	 */
	protected void initDate(Context context, ArrayList<LiveProgramBean> list, Map<String, String> module_data) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<LiveProgramBean>() : list;
		this.themeColor = LiveUtil.ColorSchemeMainColor(module_data);
	}

	/** 选中(正在播放)的条目，-1取消 */
	public void setSelectedItem(int selectedItem) {
		// Redraws at once so that subclasses draw the new selection.
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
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
}
