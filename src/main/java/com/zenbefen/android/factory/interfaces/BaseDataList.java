package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.TagLayout;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * A paged host of lists, one per tab: the owner sets the tabs and the loader, then calls show.
 */
public interface BaseDataList {
	/**
	 * Not used by this host type; the mapping and database may be ignored.
	 */
	public void setMapping(ViewDataMapping mapping, FinalDb fdb);

	/**
	 * Receives each list's requests for more rows. Set it before show, which builds the lists.
	 */
	public void setDataLoadListener(DataLoadListener dataLoadListener);

	public void setHeaderPagerSize(int count);

	public View getView();

	/**
	 * isLoadLocal: the lists show cached data only, without a network request.
	 */
	public void show(boolean isLoadLocal);

	/**
	 * Read by show, so set the tabs before calling it.
	 */
	public void setTabs(List<TabData> tabs);

	public void setShowHeader(boolean showHeader);

	public boolean isNonLeftView();

	public void reinit();

	public void destory();

	public ThemeStyle getThemeStyle();

	/**
	 * Index of the page currently shown.
	 */
	public int getPosition();

	public void setListAdapterType(int type);

	public View getCurrentListViewLayout();

	public void enableTabBar(boolean enable);

	public TagLayout getTagLayout();
}
