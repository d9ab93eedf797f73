/*
 * Runs a coach or ship search form on the fields inherited from TransportBaseFragment. initView
 * sets the labels, attaches a CityWatcher to each field and loads a default departure. Each
 * keystroke reposts a delayed message to the shared handler, which queries matching place names
 * and shows them in that field's dropdown. isItemSelect links a dropdown pick to the handler so
 * the picked text does not start another lookup. search checks both fields and passes names, date,
 * title and en to CoachDetail.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Coach or ship search form ("en" is coach or ship). The departure is filled with the first place
 * the server gives, typing in either field looks up matching places after a 200 ms pause, and
 * search opens CoachDetail with both names and the date.
 */
@SuppressLint("HandlerLeak")
public class CoachFragment extends TransportBaseFragment {

	/**
	 * Sent as en with every place query and passed on to CoachDetail.
	 */
	private String englishName;
	private String title;

	/**
	 * Set when a place is picked from a dropdown, so the lookup fired by the picked text is skipped.
	 */
	private boolean isItemSelect = false;

	public CoachFragment(String en, String name) {
		super(name);
		title = name;
		englishName = en;
	}

	@Override
	protected void initView() {
		btnSearch.setText(TextUtils.isEmpty(title) ? "查询客运" : "查询" + title);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "查询客运" : "查询" + title);
		etTerminal.addTextChangedListener(new CityWatcher(0));
		tvDeparture.addTextChangedListener(new CityWatcher(1));
		loadDeparture();
	}

	private void loadDeparture() {
		String url = ConfigureUtils.getUrl(api_data, "get_bus_started_city") + "&en=" + englishName;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// Only the first returned place is used; an empty array throws JSONException,
					// which is logged and leaves the field unchanged. Setting the text also fires
					// the departure watcher, so a lookup for this name follows 200 ms later.
					tvDeparture.setText(new JSONArray(response).getJSONObject(0).getString("city_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
			}
		});
	}

	/**
	 * msg.what 0 is the destination field, 1 the departure field; msg.obj the typed text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			// The first message after a pick is dropped and clears the flag, so the text change
			// caused by the pick queries nothing.
			if (isItemSelect) {
				isItemSelect = false;
				return;
			}
			String url = "";
			try {
				// msg.obj is the CharSequence from the watcher; it is made a string and UTF-8
				// encoded as keywords.
				url = ConfigureUtils.getUrl(api_data, "bus_city") + "&keywords=" + Util.enCodeUtf8("" + msg.obj) + "&en=" + englishName;
			} catch (UnsupportedEncodingException e) {
			}
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						JSONArray array = new JSONArray(response);
						String[] cities = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							cities[i] = array.getJSONObject(i).getString("city_name");
						}
						showCity(cities, what == 0 ? etTerminal : tvDeparture);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
				@Override
				public void errorResponse(String error) {
					showToast(Util.isConnected() ? R.string.error_connection : R.string.no_connection, 100);
				}
			});
		}
	};

	private void showCity(String[] cities, AutoCompleteTextView field) {
		// An empty result shows a toast instead of an empty dropdown.
		if (cities.length == 0) {
			showToast("未找到相关城市", 100);
			return;
		}
		field.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, cities));
		field.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isItemSelect = true;
			}
		});
		// showDropDown is skipped once the host activity is gone or finishing, since a reply can
		// arrive after the user has left.
		if (getActivity() != null && !getActivity().isFinishing()) {
			field.showDropDown();
		}
	}

	private class CityWatcher implements TextWatcher {
		private int what;

		CityWatcher(int what) {
			this.what = what;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Removing the pending message of the same what before reposting debounces typing.
			// Typing "abc" quickly sends one lookup for "abc" 200 ms after the last key. Each
			// field has its own what, so the two fields do not cancel each other.
			handler.removeMessages(what);
			handler.sendMessageDelayed(handler.obtainMessage(what, s), 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected void search(String searchType) {
		String rst_name = "" + tvDeparture.getText();
		String dst_name = "" + etTerminal.getText();
		// The departure is checked first and both fields must be non-empty; the date comes from
		// getDate in the base class.
		if (TextUtils.isEmpty(rst_name)) {
			showToast("请输入出发站", 100);
		} else if (TextUtils.isEmpty(dst_name)) {
			showToast("请输入终点站", 100);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("rst_name", rst_name);
			bundle.putString("dst_name", dst_name);
			bundle.putString("drive_date", getDate());
			bundle.putString("title", title);
			bundle.putString("en", englishName);
			Go2Util.goTo(mContext, Go2Util.join(sign, "CoachDetail", null), "", "", bundle);
		}
	}
}
