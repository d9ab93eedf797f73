package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;

import java.util.List;
import java.util.Map;

/**
 * One list screen: an XListView with its loading, failure and empty views. The owner
 * (DataLoadListener) fills the adapter: onLoadMore(this, true) for the first page (firstLoad, pull
 * to refresh, retry after a failure), onLoadMore(this, false) for the next one (the footer).
 */
public class ListViewLayout extends RelativeLayout implements DataListView, IXListViewListener {

	private XListView mListView;
	private View mEmptyLayout;
	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private View mRequestLayout;
	private View mFailureLayout;

	private DataListAdapter mAdapter;
	private DataLoadListener mLoadListener;
	private TabData mTabData;
	private List<TabData> mSubTabDatas;
	private int mSubIndex;
	private LinearLayout mSubTagStrip;
	private boolean isLocal;
	private int mIndex;
	private int mColumnCount;
	private boolean isNewMsg;
	/** Set once firstLoad has asked for the first page; cleared by a new tab, mode or a failure. */
	private boolean isLoaded;
	private Map<String, String> module_data;

	private View mHeaderView;
	private View mSecondHeaderView;
	private View mCardHeaderView;
	private View mColumnHeaderView;

	public ListViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}

	/**
	 * topMargin and bottomMargin (px) keep the first and last rows clear of bars drawn over the
	 * list.
	 */
	public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
		super(context, attrs);
		// Attached to this layout at inflation, so the views below are found in it.
		LayoutInflater.from(context).inflate(R.layout.xlist_view_layout, this, true);
		mListView = (XListView) findViewById(R.id.list_view_layout_list);
		mEmptyLayout = findViewById(R.id.list_view_layout_empty);
		mEmptyImage = (ImageView) findViewById(R.id.list_view_layout_empty_img);
		mEmptyText = (TextView) findViewById(R.id.list_view_layout_empty_text);
		mRequestLayout = findViewById(R.id.list_view_layout_request);
		mFailureLayout = findViewById(R.id.list_view_layout_failure);
		mListView.init(topMargin, bottomMargin);
		mListView.setXListViewListener(this);
		// The state views get the same insets as the list, so they line up with the rows.
		mEmptyLayout.setPadding(0, topMargin, 0, bottomMargin);
		mRequestLayout.setPadding(0, topMargin, 0, bottomMargin);
		mFailureLayout.setPadding(0, topMargin, 0, bottomMargin);
		mFailureLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the owner directly rather than through firstLoad, so isLoaded stays as
				// showFailure left it.
				mFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				if (mLoadListener != null) {
					mLoadListener.onLoadMore(ListViewLayout.this, true);
				}
			}
		});
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public XListView getListView() {
		return mListView;
	}

	@Override
	public DataListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(DataListAdapter mAdapter) {
		this.mAdapter = mAdapter;
		// The adapter gets this view before the list shows it.
		mAdapter.setListView(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void setListLoadCall(DataLoadListener call) {
		mLoadListener = call;
	}

	private boolean isEmpty() {
		// No adapter counts as empty. Header views are not in the adapter's count.
		return mAdapter == null || mAdapter.getCount() == 0;
	}

	/**
	 * Asks the owner for the first page unless it already did for this tab and mode; an empty list
	 * shows the loading view meanwhile.
	 */
	@Override
	public void firstLoad() {
		// Without a listener nothing is recorded, so a call after setListLoadCall still loads.
		if (isLoaded || mLoadListener == null) {
			return;
		}
		// Set before the request, so a firstLoad call made while it runs returns at once.
		isLoaded = true;
		mFailureLayout.setVisibility(View.GONE);
		// A list that already has rows keeps them visible instead of the loading view.
		if (isEmpty()) {
			mEmptyLayout.setVisibility(View.GONE);
			mRequestLayout.setVisibility(View.VISIBLE);
		}
		mLoadListener.onLoadMore(this, true);
	}

	@Override
	public void onRefresh() {
		if (mLoadListener != null) {
			mLoadListener.onLoadMore(this, true);
		}
	}

	@Override
	public void onLoadMore() {
		if (mLoadListener != null) {
			mLoadListener.onLoadMore(this, false);
		}
	}

	/**
	 * Shows the rows (or the empty text when there are none). isShow false is for rows from the
	 * cache while the network request still runs: the refresh header stays and no empty text
	 * shows.
	 */
	@Override
	public void showData(boolean isShow) {
		mRequestLayout.setVisibility(View.GONE);
		mFailureLayout.setVisibility(View.GONE);
		if (isShow) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		// The empty text shows only for final data, never for cached rows.
		mEmptyLayout.setVisibility(isShow && isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends loading; a list without rows shows the failure view, whose tap loads again.
	 */
	@Override
	public void showFailure() {
		// Cleared so the next firstLoad asks again.
		isLoaded = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mRequestLayout.setVisibility(View.GONE);
		// Rows already shown stay; the failure view covers only an empty list.
		if (isEmpty()) {
			mEmptyLayout.setVisibility(View.GONE);
			mFailureLayout.setVisibility(View.VISIBLE);
		}
	}

	public View getmFailureLayout() {
		return mFailureLayout;
	}

	public View getmRequestLayout() {
		return mRequestLayout;
	}

	@Override
	public void showRefreshProgress(int pos) {
		mListView.showRefreshProgress(pos);
	}

	@Override
	public void stopRefresh() {
		mListView.stopRefresh();
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		mListView.setPullLoadEnable(enable);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	@Override
	public void setRefreshTime(String refreshTime) {
		mListView.setRefreshTime(refreshTime);
	}

	@Override
	public void updateRefreshTime() {
		// Passes the current time as epoch milliseconds in text, not a caller's string as
		// setRefreshTime does.
		mListView.setRefreshTime(System.currentTimeMillis() + "");
	}

	@Override
	public void setSelection(int position) {
		mListView.setSelection(position);
	}

	@Override
	public void setEmptyText(String text) {
		mEmptyText.setText(text);
	}

	public void setEmptyTextColor(String color) {
		// Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse.
		mEmptyText.setTextColor(Color.parseColor(color));
	}

	public void setEmptyHeadImage(int resId) {
		mEmptyImage.setImageResource(resId);
		// The image is shown only once one is set.
		mEmptyImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTabData(TabData tabData) {
		mTabData = tabData;
		// A new tab loads its first page again on the next firstLoad.
		isLoaded = false;
	}

	@Override
	public TabData getTab() {
		return mTabData;
	}

	@Override
	public boolean isLocal() {
		return isLocal;
	}

	@Override
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
		// Switching mode loads the first page again on the next firstLoad.
		isLoaded = false;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public void setColumnCount(int column) {
		mColumnCount = column;
	}

	@Override
	public void setModule_data(Map<String, String> module_data) {
		this.module_data = module_data;
	}

	@Override
	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}

	@Override
	public boolean getNewMsg() {
		return isNewMsg;
	}

	@Override
	public void setHeaderView(View headerView) {
		mHeaderView = headerView;
		// Headers appear above the rows in the order they are added.
		mListView.addHeaderView(headerView);
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public void setSecondHeaderView(View secondHeaderView) {
		mSecondHeaderView = secondHeaderView;
		mListView.addHeaderView(secondHeaderView);
	}

	@Override
	public View getSecondHeaderView() {
		return mSecondHeaderView;
	}

	@Override
	public void removeSecondHeaderView() {
		// Does nothing without a second header; clearing the field makes a repeated call harmless.
		if (mSecondHeaderView != null) {
			mListView.removeHeaderView(mSecondHeaderView);
			mSecondHeaderView = null;
		}
	}

	@Override
	public void setCardHeaderView(View cardHeaderView) {
		mCardHeaderView = cardHeaderView;
		mListView.addHeaderView(cardHeaderView);
	}

	@Override
	public View getCardView() {
		return mCardHeaderView;
	}

	/**
	 * Adds the drop-down column header above the rows and puts the column name, with the drop
	 * arrow when there is more than one column, in the action bar.
	 */
	@Override
	public void setColumnHeaderView(View contentHeaderView, HogeActionBar actionBar, String title, int columnCount) {
		mColumnHeaderView = contentHeaderView;
		mListView.addHeaderView(contentHeaderView);
		if (actionBar != null) {
			actionBar.getDropTitle().setText(title);
			ListHeadViewForGZ.setDropRightImg(getContext(), 1, columnCount, actionBar);
		}
	}

	@Override
	public View getColumnHeaderView() {
		return mColumnHeaderView;
	}

	/**
	 * Shows the sub-columns as a row of names above the list; tapping one selects it (getSubTag)
	 * and loads the first page again. subIndex outside the list selects the first.
	 */
	@Override
	public void setSubTagDates(List<TabData> subTabDatas, int position, int subIndex) {
		mSubTabDatas = subTabDatas;
		// An index outside the list selects the first: with 3 sub-columns, 5 or -1 give 0. An
		// empty list also gives 0, and getSubTag then returns null.
		mSubIndex = subIndex >= 0 && subIndex < subTabDatas.size() ? subIndex : 0;
		// The strip is built and added as a header once, after the headers added before it; later
		// calls only rebuild its names.
		if (mSubTagStrip == null) {
			HorizontalScrollView scroll = new HorizontalScrollView(getContext());
			scroll.setHorizontalScrollBarEnabled(false);
			mSubTagStrip = new LinearLayout(getContext());
			mSubTagStrip.setGravity(Gravity.CENTER_VERTICAL);
			scroll.addView(mSubTagStrip);
			mListView.addHeaderView(scroll);
		}
		mSubTagStrip.removeAllViews();
		// 10dp in px, truncated: density 3 gives 30, density 1.5 gives 15.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < subTabDatas.size(); i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(subTabDatas.get(i).getTitle());
			tv.setPadding(padding, padding, padding, padding);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The owner reads the new selection through getSubTag when onRefresh asks for
					// the first page.
					mSubIndex = index;
					updateSubTagStrip();
					onRefresh();
				}
			});
			mSubTagStrip.addView(tv);
		}
		updateSubTagStrip();
	}

	private void updateSubTagStrip() {
		// The selected name gets the first colour, every other name the second.
		for (int i = 0; i < mSubTagStrip.getChildCount(); i++) {
			((TextView) mSubTagStrip.getChildAt(i)).setTextColor(i == mSubIndex ? Color.parseColor("#2f8dd4") : Color.parseColor("#333333"));
		}
	}

	@Override
	public TagBean getSubTag() {
		// Null when there are no sub-columns or the selected tag is not a TagBean.
		if (mSubTabDatas == null || mSubTabDatas.isEmpty()) {
			return null;
		}
		Object tag = mSubTabDatas.get(mSubIndex).getTag();
		return tag instanceof TagBean ? (TagBean) tag : null;
	}
}
