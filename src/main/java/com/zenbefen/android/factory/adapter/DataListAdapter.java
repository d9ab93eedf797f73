package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import com.zenbefen.android.factory.interfaces.DataListView;

import java.util.ArrayList;

/**
 * Base of the adapters shown by a DataListView: keeps the rows in items, appends a page at a time
 * and knows the list that shows it (set by DataListView.setAdapter).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DataListAdapter extends BaseAdapter {

	/**
	 * Lets a row hand events back to whoever built the adapter.
	 */
	public interface ItemViewCallBack {
	}

	// This is a raw list, and subclasses cast its elements to their own bean type in getView.
	protected ArrayList items = new ArrayList();
	protected DataListView listView;
	protected ItemViewCallBack itemViewCallBack;

	public DataListAdapter() {
	}

	public DataListAdapter(ItemViewCallBack itemViewCallBack) {
		this.itemViewCallBack = itemViewCallBack;
	}

	// listView stays null until DataListView.setAdapter calls this.
	public void setListView(DataListView listView) {
		this.listView = listView;
	}

	/**
	 * Adds a page of rows after the ones shown; null adds nothing.
	 */
	public void appendData(ArrayList data) {
		// A null page adds nothing, but the list is still told to redraw.
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * How many items are loaded (the offset of the next page), whatever rows they make.
	 */
	public int getSize() {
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
}
