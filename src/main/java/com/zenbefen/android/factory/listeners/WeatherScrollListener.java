package com.zenbefen.android.factory.listeners;

import android.widget.ScrollView;

/**
 * Told of every scroll of a weather page (WeatherScrollerView), e.g. to fade its background.
 */
public interface WeatherScrollListener {
	/**
	 * oldl and oldt are the previous x and y, as in View.onScrollChanged.
	 */
	void onScrollChanged(ScrollView scrollView, int x, int y, int oldl, int oldt);
}
