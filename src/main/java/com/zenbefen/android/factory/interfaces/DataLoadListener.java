package com.zenbefen.android.factory.interfaces;

/**
 * Owner of a DataListView's data: isRefresh asks for the first page, otherwise the page after the
 * rows the adapter already holds.
 */
public interface DataLoadListener {
	/**
	 * The list that needs rows calls this and passes itself as view.
	 */
	public void onLoadMore(DataListView view, boolean isRefresh);
}
