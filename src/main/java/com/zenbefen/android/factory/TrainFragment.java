/*
 * Search form for trains, with departure and destination fields that suggest cities, and two ways
 * to open TrainDetail. initView sets the labels, adds the quick-search menu, attaches the text
 * watchers and loads the default departure city. Each text change posts a delayed message to
 * handler (what 0 for the destination, 1 for the departure) that replaces any pending one. The
 * handler queries the city API and hands names and codes to showCity for a dropdown. Picking an
 * item stores its code and sets a flag so that the resulting text change triggers no new lookup.
 * search packs names, codes and date into a Bundle for TrainDetail.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class TrainFragment extends TransportBaseFragment
{
	private String title;
	private String englishName;
	/**
	 * title goes to the base class and labels the button and action bar. englishName is appended
	 * as en= to every request.
	 */
	public TrainFragment(String englishName,String title) {
		super(title);
		this.title = title;
		this.englishName = englishName;
	}

	private void loadDeparture()
	{
		// The first returned city becomes the default departure. Setting its text fires
		// departureWatcher, so a suggestion lookup for that name follows 200 ms later.
		String url = ConfigureUtils.getUrl(api_data, "get_train_started_city")+"&en="+englishName;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener()
		{

			@Override
			public void successResponse(String response)
			{
				try
				{
					JSONArray array = new JSONArray(response);
					String cityName = array.getJSONObject(0).getString("city_name");
					tvDeparture.setText(cityName);
					dpt_name_en = array.getJSONObject(0).getString("city_name_en");
				} catch (Exception e)
				{ 
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener()
		{
			@Override
			public void errorResponse(String error)
			{
				// The toast tells an offline device apart from other request failures.
				if (!Util.isConnected())
				{
					showToast(R.string.no_connection, 100);
				} else
				{
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	@Override
	protected void initView()
	{
		btnSearch.setText(TextUtils.isEmpty(title)?"查询列车":"查询"+title);
		actionBar.setTitle(TextUtils.isEmpty(title)?"查询列车":"查询"+title);
		TextView text = new TextView(mContext);
		text.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		text.setPadding(0, 0, Util.toDip(5), 0);
		text.setText("快速查询");
		text.setTextColor(Color.parseColor("#ffffff"));
		text.setGravity(Gravity.CENTER);
		actionBar.addCustomerMenu(MENU_QUICK_SEARCH, text);
		etTerminal.addTextChangedListener(terminalWatcher);
		tvDeparture.addTextChangedListener(departureWatcher);
		loadDeparture();
	}

	/**
	 * Set only by picking from the destination dropdown and cleared by each destination lookup. A
	 * typed but unpicked destination is therefore sent with an empty code.
	 */
	private String dst_name_en;
	/**
	 * Set by loadDeparture or by a departure pick. Departure lookups never clear it.
	 */
	private String dpt_name_en;

	@Override
	public void onMenuClick(int mid, View v)
	{
		super.onMenuClick(mid, v);
		switch (mid)
		{
		case MENU_QUICK_SEARCH:
			search("quick");
			break;
		default:
			break;
		}
	}

	// Debounced city lookup; msg.what 0 is the terminal field, 1 the departure field
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final int what = msg.what;
			// A pick sets one of these flags. The text change it causes reaches here and is
			// dropped once while the flag is cleared.
			if (isdstItemSelect)
			{
				isdstItemSelect = false;
				return;
			}
			if (isdptItemSelect)
			{
				isdptItemSelect = false;
				return;
			}
			String url = "";
			try{
				url = ConfigureUtils.getUrl(api_data, "train_city") + "&keywords=" + Util.enCodeUtf8("" + msg.obj) + "&city_type=trains&en="+englishName;
			}catch (UnsupportedEncodingException e){
				
			}
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener()
			{
				@Override
				public void successResponse(String response)
				{
					try
					{
						// A destination lookup clears the chosen destination code: a typed
						// destination has no code until an item is picked.
						if (what == 0) dst_name_en = "";
						JSONArray array = new JSONArray(response);
						// Parallel arrays: a dropdown position indexes both the display name and
						// its code.
						final String[] cities = new String[array.length()];
						final String[] cities_en = new String[array.length()];
						for (int i = 0; i < array.length(); i++)
						{
							cities[i] = array.getJSONObject(i).getString("city_name");
							cities_en[i] = array.getJSONObject(i).getString("city_name_en");
						}
						showCity(cities, what, cities_en);
					} catch (JSONException e)
					{ 
						e.printStackTrace();
					}
				}
			}, new DataRequestUtil.ErrorResponseListener()
			{
				@Override
				public void errorResponse(String error)
				{
					if (what == 0) dst_name_en = "";
					if (!Util.isConnected())
					{
						showToast(R.string.no_connection, 100);
					} else
					{
						showToast(R.string.error_connection, 100);
					}
				}
			});
		}
	};

	private boolean isdstItemSelect = false;
	private boolean isdptItemSelect = false;

	protected void showCity(String[] cities, final int what, final String[] cities_en)
	{
		// An empty result shows a toast and leaves the previous adapter in place.
		if (cities.length == 0)
		{
			showToast("未找到相关城市", 100);
			return;
		}
		switch (what)
		{
		case 0:
			etTerminal.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, cities));
			etTerminal.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					isdstItemSelect = true;
					dst_name_en = cities_en[position];
				}
			});
			try
			{
				// The dropdown is shown only while the activity is not finishing.
				if (!getActivity().isFinishing())
				{
					etTerminal.showDropDown();
				}
			} catch (Exception e)
			{
			}
			break;
		case 1:
			tvDeparture.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, cities));
			tvDeparture.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					isdptItemSelect = true;
					dpt_name_en = cities_en[position];
				}
			});
			try
			{
				if (!getActivity().isFinishing())
				{
					tvDeparture.showDropDown();
				}
			} catch (Exception e)
			{
			}
			break;
		default:
			break;
		}
	}

	private TextWatcher departureWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Debounce: if three characters are typed less than 200 ms apart, only the last text
			// is looked up.
			if (handler.hasMessages(1))
			{
				handler.removeMessages(1);
			}
			Message message = handler.obtainMessage(1, s);
			handler.sendMessageDelayed(message, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	private TextWatcher terminalWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (handler.hasMessages(0))
			{
				handler.removeMessages(0);
			}
			Message message = handler.obtainMessage(0, s);
			handler.sendMessageDelayed(message, 200);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};
	private final int MENU_QUICK_SEARCH = 3;

	@Override
	protected void search(String searchType)
	{
		// The quick search passes only en, so TrainDetail falls back to its default quick mode.
		if ("quick".equals(searchType))
		{
			Bundle bundle = new Bundle();
			bundle.putString("en", englishName);
			Go2Util.goTo(mContext, Go2Util.join(sign, "TrainDetail", null), "", "",bundle);
		} else
		{
			String dst_name = "" + etTerminal.getText();
			String dpt_name = "" + tvDeparture.getText();
			// Only the destination is required. The departure text and both codes may be empty.
			if (TextUtils.isEmpty(dst_name))
			{
				showToast("请输入终点站", 100);
			} else
			{
				Bundle bundle = new Bundle();
				bundle.putBoolean("isFromQuick", false);
				bundle.putString("depart_city_name", dpt_name);
				bundle.putString("depart_city", dpt_name_en);
				bundle.putString("arrive_city_name", dst_name);
				bundle.putString("arrive_city", dst_name_en);
				// dateStr is the text shown in the result header. depart_date, from getDate, is
				// the value sent with the request.
				bundle.putString("dateStr", tvDate.getText().toString());
				bundle.putString("depart_date", getDate());
				bundle.putString("title", title);
				bundle.putString("en", englishName);
				Go2Util.goTo(mContext, Go2Util.join(sign, "TrainDetail", null), "", "",bundle);
			}
		}
	}
}
