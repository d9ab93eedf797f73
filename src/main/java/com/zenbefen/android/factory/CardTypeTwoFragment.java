/*
 * Shows a list of cards and fetches its rows from the "card" URL in the module's API data. On the
 * first start after creation, rows cached in the local database for that URL are shown first, and
 * a network request then replaces them, with each refresh response saved back to the cache. An
 * optional footer opens the configured "more" link or returns to the home screen, and the last
 * card received sets the footer's side padding. The content view is registered with
 * ConfigureUtils.addIngoreView on every start and removed on destroy.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.CardJosnUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class CardTypeTwoFragment extends BaseSimpleFragment implements  DataLoadListener,ModuleBackEvent{
	private String moreLink;
	/**
	 * Set in the success callback's finally block, so once a response has arrived onStart stops
	 * reloading, while a failed request leaves it false and the next start tries again.
	 */
	private boolean dataIsInView = false;
	/** Cards列表 */
	private ListViewLayout listViewLayout;
	private CardListTypeTwoAdapter cardAdapter;

	private RelativeLayout mContentView;
	private RelativeLayout moreView;
	
	@Override
	protected boolean isBelowActionBar() {
		return false;
	}
	@Override
	@SuppressLint("InflateParams")
	protected View getContentView(LayoutInflater mLayoutInflater) {
		mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.cardlayout_main, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f5f5f5"));
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		initBaseViews(mContentView);
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		// A missing or non-numeric "menuHeight" makes Integer.valueOf throw, which leaves the
		// height at 0.
		int menuHight = 0;
		try {
			menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
		} catch (Exception e) {
		}
		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(45), Util.toDip(menuHight));
		listViewLayout.setListLoadCall(this);
		// Must come after listViewLayout is built, since the footer is added to its list view.
		addFooterView(mLayoutInflater);
		// A footer is added only when the "moreLink" value is not the literal text "null"; an
		// actual null still gets a footer, whose click then goes home.
		cardAdapter = new CardListTypeTwoAdapter(mContext, module_data,fdb);
		listViewLayout.setAdapter(cardAdapter);
		listViewLayout.setEmptyText("无相关数据");
		listViewLayout.getListView().setPullLoadEnable(false);
		mContentView.addView(listViewLayout, 0);
		return mContentView;
	}
	@SuppressLint("InflateParams")
	private void addFooterView(LayoutInflater mLayoutInflater){
		moreLink = api_data.get("moreLink");
		if(!"null".equals(moreLink)){
			moreView = (RelativeLayout) mLayoutInflater.inflate(R.layout.home_cardnew_more, null);
			View cardnew_line_e0 = moreView.findViewById(R.id.cardnew_line_e0);
			// The line colour falls back to the list background value, and then to
			// Variable.DividerColor.
			cardnew_line_e0.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "card_item_baseline_color", ConfigureUtils.getMultiValue(module_data, "attrs/listBackground", Variable.DividerColor)));
			listViewLayout.getListView().addFooterView(moreView);
			listViewLayout.getListView().setDividerHeight(0);
			moreView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty or null link returns home, which needs the hosting activity to
					// implement HomeEvent or the cast throws ClassCastException.
					if(!TextUtils.isEmpty(moreLink)){
						Go2Util.goTo(mContext, "", moreLink, "", null);
					}else{
						((HomeEvent)getActivity()).toHome();
					}
				}
			});
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			// The first load is a refresh posted 100 ms after start.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onLoadMore(listViewLayout, true);
				}
			}, 100);

		}
		if(mContentView != null){
			ConfigureUtils.addIngoreView(mContentView);
		}
	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final String url = ConfigureUtils.getUrl(api_data, "card");
		// The cache is read only on a refresh with no rows shown, so cached cards appear before
		// the network answers; a parse failure leaves cardItems null.
		if (isRefresh && cardAdapter.getCount() == 0) {
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				ArrayList<CardBean> cardItems = null;
				try {
					cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb,bean.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				cardAdapter.clearData();
				cardAdapter.appendData(cardItems);
				listViewLayout.getListView().setRefreshTime(bean.getSave_time());
				xListLayout.showData(false);
			}
		}
		// The request is made whether or not cached rows were shown.
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					if (ValidateHelper.isValidData(mActivity, response)) {
						if (isRefresh) {
							Util.save(fdb, DBListBean.class, response, url);
						}
						ArrayList<CardBean> cardItems = (ArrayList<CardBean>) CardJosnUtil.parseCard(fdb,response);
						// An empty result shows "no more data" only on load-more; on refresh the
						// rows already shown, such as cached ones, stay.
						if (cardItems.size() == 0) {
							if (!isRefresh) {
								CustomToast.showToast(mContext, "没有更多数据", 0);
							}
						} else {
							if (isRefresh) {
								cardAdapter.clearData();
							}
							cardAdapter.appendData(cardItems);
							// The footer padding follows the last card of each non-empty response.
							setMoreView(cardItems.get(cardItems.size()-1));
						}
						
						listViewLayout.getListView().setRefreshTime(System.currentTimeMillis() + "");
					}
				} catch (Exception e) {

				} finally {
					// Runs even for invalid data or a parse exception, so any successful response
					// ends the automatic reloads.
					dataIsInView = true;
					listViewLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(final String error) {
				// A failed request ends the loading state too.
				listViewLayout.showData(true);
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}
	
	/**
	 * With the flag "1" the footer has no side margin, otherwise 15 dip on each side; top and
	 * bottom are always 10 dip.
	 */
	private void setMoreView(CardBean cBean){
		if(moreView == null)return;
		boolean isShow = "1".equals(cBean.getDingbian_outer_show())?true:false;
		int margin = Util.toDip(15);
		if(isShow){
			margin = 0;
		}
		int padding = Util.toDip(10);
		moreView.setPadding(margin, padding, margin, padding);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration done in onStart.
		super.onDestroy();
		if(mContentView != null){
			ConfigureUtils.removeIngoreView(mContentView);
		}
	}
	
}
