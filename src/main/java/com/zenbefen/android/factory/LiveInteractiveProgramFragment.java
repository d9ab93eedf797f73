/*
 * Lists one day's programmes for a channel from the programme API, with zone set to day. After
 * each load, the list uses one of two adapters chosen by the module's live detail style, and the
 * row at nowPosition is marked and scrolled to. The first load takes nowPosition from
 * LiveJsonParse.nowPosition; later loads keep the last tapped position. Tapping a playable row
 * marks it, remembers it, and hands its m3u8 and theme to the listener.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ProgramAdapter;
import com.zenbefen.android.factory.adapter.ProgramBaseAdapter;
import com.zenbefen.android.factory.adapter.ProgramTwoAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.constants.LiveApi;
import com.zenbefen.android.factory.constants.LiveUtil;
import com.zenbefen.android.factory.live.interfaces.LiveInteractiveListener;
import com.zenbefen.android.factory.parse.LiveJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播互动-节目单: the channel's programmes of one day (day: 0 today, -1 yesterday, 1 tomorrow), the one playing
 * marked. A programme that may be played (the same rule as the audio channel screen) plays in the page's player
 * through LiveInteractiveListener.
 */
public class LiveInteractiveProgramFragment extends BaseFragment {

	private Map<String, String> module_data;
	private Map<String, String> api_data;
	private String id;
	private int day;
	/**
	 * Index of the marked row; values outside the list mark nothing.
	 */
	private int nowPosition;
	/** 刚进入页面: the programme on air is marked, else nowPosition */
	private boolean isFirst;
	private LiveInteractiveListener mListener;

	private ListView mListView;
	private TextView mEmptyText;
	private ProgramBaseAdapter adapter;
	private ArrayList<LiveProgramBean> items;

	public LiveInteractiveProgramFragment() {
	}

	/** isAudio: 是否电台(音频)页面; programmes play through the listener either way */
	public LiveInteractiveProgramFragment(Map<String, String> module_data, String id, int day, int nowPosition,
			boolean isFirst, boolean isAudio) {
		this.module_data = module_data;
		this.api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get("api"));
		this.id = id;
		this.day = day;
		this.nowPosition = nowPosition;
		this.isFirst = isFirst;
	}

	/**
	 * Set by the host; with no listener, a tap still marks the row but plays nothing.
	 */
	public void setLiveInteractiveListener(LiveInteractiveListener listener) {
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_interactive_program, null);
		mListView = (ListView) view.findViewById(R.id.live_program_list);
		mEmptyText = (TextView) view.findViewById(R.id.live_program_empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
				LiveProgramBean bean = items.get(position);
				// A row plays only when its display is not "0" and compareTime returns false for
				// its date plus start time against the current minute, both in yyyy-MM-dd HH:mm.
				if (!"0".equals(bean.getDisplay()) && !DataConvertUtil.compareTime(
						DataConvertUtil.formatTime(bean.getDates() + " " + bean.getStart_time(), "yyyy-MM-dd HH:mm"),
						DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
					adapter.setSelectedItem(position);
					nowPosition = position;
					if (mListener != null) {
						mListener.loadVideoHandler(bean.getM3u8());
						mListener.setProgramText(bean.getTheme());
					}
				}
			}
		});
		loadData();
		return view;
	}

	private void loadData() {
		String url = ConfigureUtils.getUrl(api_data, LiveApi.PROGRAM) + "&channel_id=" + id + "&zone=" + day;
		DataRequestUtil.getInstance(getActivity()).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (getActivity() == null) {
					return;
				}
				try {
					// A reply that fails to parse becomes an empty list, which shows the empty
					// text.
					items = LiveJsonParse.parseJsonData(response);
				} catch (Exception e) {
					items = new ArrayList<LiveProgramBean>();
				}
				if (isFirst) {
					// Only the first load reads the static LiveJsonParse.nowPosition, right after
					// parsing. Clearing isFirst lets later loads keep the current nowPosition.
					nowPosition = LiveJsonParse.nowPosition;
					isFirst = false;
				}
				// Every load builds a new adapter, so the selection is reapplied to it below.
				if (ConvertUtils.toBoolean(LiveUtil.LoadLiveDetailStyle(module_data))) {
					adapter = new ProgramTwoAdapter(getActivity(), items, module_data);
				} else {
					adapter = new ProgramAdapter(getActivity(), items, module_data);
				}
				mListView.setAdapter(adapter);
				mEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				// The bounds check covers an empty list and a stale index; for example,
				// nowPosition 5 with 3 items marks nothing.
				if (nowPosition >= 0 && nowPosition < items.size()) {
					adapter.setSelectedItem(nowPosition);
					mListView.setSelection(nowPosition);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (getActivity() != null) {
					// On a failed request the empty text shows, while any earlier list and adapter
					// stay as they were.
					mEmptyText.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
