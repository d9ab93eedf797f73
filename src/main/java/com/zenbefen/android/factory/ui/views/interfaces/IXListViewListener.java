package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Called by a pull-to-refresh view: onRefresh when the header is released past its height,
 * onLoadMore when the footer asks for the next page.
 */
public interface IXListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
