/*
 * Shows a paged list of votes for one node. The list layout calls onLoadMore for the first load,
 * for refreshes and for load-more, and each reply is parsed into VoteBeans and added to the
 * adapter. The node id and the optional title come from the bundle. Each row loads its image and
 * opens the vote detail with the vote's id and status flag.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VoteJsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The votes of one vote category (VoteFragment's grid cell, bundle id and title), a page of
 * PAGE_SIZE at a time from vote_list; a tap opens the vote.
 */
public class VoteListActivity extends BaseSimpleActivity implements DataLoadListener {

	/**
	 * Used as the page size in requests and as the test for more pages: a reply shorter than this
	 * turns pull-to-load off.
	 */
	private static final int PAGE_SIZE = 20;
	private ListViewLayout listViewLayout;
	private String nodeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nodeId = bundle.getString("id");
		listViewLayout = new ListViewLayout(mContext, null);
		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new VoteListAdapter());
		listViewLayout.setEmptyText("无相关数据");
		setContentView(listViewLayout);
		if (!TextUtils.isEmpty(bundle.getString("title"))) {
			actionBar.setTitle(bundle.getString("title"));
		}
		listViewLayout.firstLoad();
	}

	@Override
	public void onLoadMore(final DataListView listView, final boolean isRefresh) {
		final DataListAdapter adapter = listView.getAdapter();
		// Offset is 0 on refresh, otherwise the adapter's current row count; e.g. two full pages
		// on screen give offset 40.
		String url = ConfigureUtils.getUrl(api_data, "vote_list") + "&node_id=" + nodeId + "&offset="
				+ (isRefresh ? 0 : adapter.getCount()) + "&count=" + PAGE_SIZE;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				try {
					// Returning here still runs the finally block, so the list leaves its loading
					// state.
					if (!ValidateHelper.isValidData(mActivity, t)) {
						return;
					}
					ArrayList<VoteBean> list = VoteJsonUtil.getVoteList(t);
					// A refresh clears old rows even when the new list is empty; only a load-more
					// with no rows shows the toast.
					if (isRefresh) {
						adapter.clearData();
					} else if (list.size() == 0) {
						CustomToast.showToast(mContext, "没有更多数据", 0);
					}
					adapter.appendData(list);
					// With PAGE_SIZE 20, a reply of 20 keeps pull-load on, and 19 or fewer turns
					// it off.
					listView.setPullLoadEnable(list.size() >= PAGE_SIZE);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					listView.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// Rows already in the adapter remain; only the failure state and the error message
				// are shown.
				listView.showFailure();
				ValidateHelper.showFailureError(mActivity, error);
			}
		});
	}

	class VoteListAdapter extends DataListAdapter {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A view handed back for reuse is re-bound in full below, including a fresh click
			// listener for this row's bean.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.vote_list_item, null);
			}
			final VoteBean bean = (VoteBean) getItem(position);
			ImageView img = (ImageView) view.findViewById(R.id.vote_list_img);
			TextView title = (TextView) view.findViewById(R.id.vote_list_title);
			title.setText(bean.getTitle());
			// Passes sizes of 80 and 60 dip and a transparent placeholder resource along with the
			// picture URL.
			ImageLoaderUtil.loadingImg(mContext, bean.getPicUrl(), img, R.drawable.transparence, Util.toDip(80),
					Util.toDip(60));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", bean.getId());
					map.put("isActive", bean.getStatus_flag());
					// The route joins this screen's sign, the VoteDetail name and the map holding
					// id and isActive.
					Go2Util.goTo(mContext, Go2Util.join(sign, "VoteDetail", map), "", "", null);
				}
			});
			return view;
		}
	}
}
