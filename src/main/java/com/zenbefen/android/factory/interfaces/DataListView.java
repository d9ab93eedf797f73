/*
 * Contract for a list panel that shows one tab's data, supports pull-to-refresh and load-more, and
 * carries several optional header slots: header, second header, card header and column header.
 * Callers hand it an adapter, a load callback and tab data, and then trigger firstLoad. Afterwards
 * they drive refresh state, empty text and failure display through the remaining methods.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.List;
import java.util.Map;

public interface DataListView {
	public View getView();
	public View getListView();
	public DataListAdapter getAdapter();
	public void setAdapter(DataListAdapter adapter);
	/**
	 * Registers the listener the panel uses for its data loading.
	 */
	public void setListLoadCall(DataLoadListener call);
	public void setTabData(TabData tabData);
	public void setSelection(int position);
	public void firstLoad() ;
	public boolean isLocal();
	public void showRefreshProgress(int pos);
	public void setEmptyText(String text);
	public void stopRefresh();
	public void showData(boolean isShow);
	public void setPullLoadEnable(boolean enable);
	public void setRefreshTime(String refreshTime);
	/**
	 * Installs a column header tied to an action bar, a channel id and a type code.
	 */
	public void setColumnHeaderView(View contentHeaderView, HogeActionBar actionBar, String channelId, int type);
	public TabData getTab();
	public TagBean getSubTag();
	public View getCardView();
	/**
	 * Supplies the sub-tab list together with the selected position and sub-tab index.
	 */
	public void setSubTagDates(List<TabData> subTabDatas, final int position, int subIndex);
	public void removeSecondHeaderView();
	public View getSecondHeaderView();
	public void setSecondHeaderView(View secondHeaderView);
	public void setLocal(boolean isLocal);
	public void updateRefreshTime();
	public void setNewMsg(boolean isNewMsg);
	public boolean getNewMsg();
	public void setHeaderView(View headerView);
	public View getHeaderView();
	public void setColumnCount(int column);
	public void setPullRefreshEnable(boolean enable);
	public void setCardHeaderView(View cardHeaderView);
	public void setModule_data(Map<String, String> module_data);
	public void showFailure();
	public int getIndex();
	public View getColumnHeaderView();
}
