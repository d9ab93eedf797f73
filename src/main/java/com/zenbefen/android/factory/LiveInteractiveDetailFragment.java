/*
 * Shows a channel's detail from the channel-detail API. loadData runs when the view is created,
 * parses the reply with LiveJsonParse and fills the logo, name, current programme and brief from
 * the first channel. The two buttons only move the ViewPager passed in at construction, so that
 * pager must have pages 0 and 2.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.constants.LiveApi;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播互动-详情: the channel's logo, name, current programme and introduction, with buttons that turn the
 * page's pager to the programme list (page 0) and to the chat (page 2).
 */
public class LiveInteractiveDetailFragment extends BaseFragment {

	private Map<String, String> api_data;
	private String id;
	private ViewPager view_pager;

	private ImageView mLogo;
	private TextView mName;
	private TextView mProgram;
	private TextView mBrief;

	public LiveInteractiveDetailFragment() {
	}

	/**
	 * view_pager belongs to the hosting page; the no-argument constructor leaves it and the other
	 * fields null.
	 */
	public LiveInteractiveDetailFragment(Map<String, String> module_data, String id, ViewPager view_pager) {
		this.api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
		this.id = id;
		this.view_pager = view_pager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_interactive_detail, null);
		mLogo = (ImageView) view.findViewById(R.id.live_detail_logo);
		mName = (TextView) view.findViewById(R.id.live_detail_name);
		mProgram = (TextView) view.findViewById(R.id.live_detail_program);
		mBrief = (TextView) view.findViewById(R.id.live_detail_brief);
		view.findViewById(R.id.live_detail_program_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_pager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.live_detail_chat_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_pager.setCurrentItem(2);
			}
		});
		// Loading starts in onCreateView, so the views already exist when the reply fills them.
		loadData();
		return view;
	}

	private void loadData() {
		String url = ConfigureUtils.getUrl(api_data, LiveApi.CHANNEL_DETAIL) + "&channel_id=" + id;
		DataRequestUtil.getInstance(getActivity()).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A reply that arrives after the fragment has lost its activity is ignored.
				if (getActivity() == null) {
					return;
				}
				try {
					ArrayList<LiveChannelBean> list = LiveJsonParse.getChannelData(response);
					// Only the first parsed channel is shown; an empty list throws, and the catch
					// leaves the views blank.
					LiveChannelBean bean = list.get(0);
					Util.setText(mName, bean.getName());
					// The programme line stays empty when there is no current programme; otherwise
					// it reads 正在直播 followed by the programme name.
					Util.setText(mProgram, Util.isEmpty(bean.getCur_program_name()) ? "" : "正在直播：" + bean.getCur_program_name());
					Util.setText(mBrief, bean.getBrief());
					// The logo is loaded at 80 by 60 dip.
					ImageLoaderUtil.loadingImg(getActivity(), bean.getLogo(), mLogo, Util.toDip(80), Util.toDip(60));
				} catch (Exception e) {
				}
			}
		}, null);
	}
}
