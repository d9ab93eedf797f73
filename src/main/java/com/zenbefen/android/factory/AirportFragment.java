/*
 * Lets the user pick a departure and a destination airport city, then opens a flight search for
 * the pair. loadDeparture fills in the departure from the server. Typing in either field goes
 * through a TextWatcher that posts a delayed message to handler; handler looks up matching cities,
 * and showCity puts them in a drop-down whose item clicks set startStation or endStation. Message
 * what 0 stands for the destination field and 1 for the departure field throughout. A normal
 * search needs both stations, while the quick menu opens a separate screen without them.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.BeanUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class AirportFragment extends TransportBaseFragment{
	
	/**
	 * Id under which the quick search text is added to the action bar; onMenuClick matches it to
	 * start a quick search.
	 */
	private final int MENU_QUICK_SEARCH = 3;
	
	private List<Airport> airports;
	private Airport endStation;
	private Airport startStation;
	private String englishName;
	private String title;
	
	/**
	 * name goes both to the base class and to title, which labels the button and the action bar;
	 * en is sent as the en parameter on every airport request and passed on to the result screen.
	 */
	public AirportFragment(String en, String name) {
		super(name);
		title = name;
		englishName = en;
	}
	
	@Override
	protected void initView() {
		btnSearch.setText(TextUtils.isEmpty(title) ? "查询航班" : "查询" + title);
		actionBar.setTitle(TextUtils.isEmpty(title) ? "查询航班" : "查询" + title);
		TextView text = new TextView(mContext);
		text.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		text.setPadding(0, 0, Util.toDip(5), 0);
		
		text.setText("快速查询");
		text.setTextColor(Color.parseColor("#ffffff"));
		text.setGravity(Gravity.CENTER);
		actionBar.addCustomerMenu(MENU_QUICK_SEARCH, text);
		// The watchers are attached before loadDeparture runs, so departureWatcher also sees the
		// departure text that loadDeparture sets later.
		etTerminal.addTextChangedListener(destinationWatcher);
		tvDeparture.addTextChangedListener(departureWatcher);
		loadDeparture();
	}
	
	@Override
	public void onMenuClick(int id, View view) {
		super.onMenuClick(id, view);
		switch (id) {
		case MENU_QUICK_SEARCH:
			search("quick");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Asks the server for the default departure city and takes only the first element of the reply
	 * array as startStation. Setting tvDeparture's text then fires departureWatcher, which
	 * schedules a city lookup for that text. An empty array makes getJSONObject(0) throw a
	 * JSONException, which is printed and leaves startStation unchanged.
	 */
	private void loadDeparture() {
		String url = ConfigureUtils.getUrl(api_data, "get_airport_started_city") + "&en=" + englishName;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String responseInfo) {
				try {
					JSONArray jsonArray = new JSONArray(responseInfo);
					Airport station = new Airport();
					BeanUtils.parseBeanFromJson(station, jsonArray.getJSONObject(0));
					startStation = station;
					tvDeparture.setText(startStation.city_name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if(!Util.isConnected())
					showToast(R.string.no_connection, 100);
				else {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}
	
	private TextWatcher departureWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Debounces typing: a pending departure lookup is dropped and a new one is posted 200
			// ms later with the current text, so a lookup starts only after 200 ms without edits.
			// For example, three letters typed 100 ms apart send one lookup, for the full text.
			if(handler.hasMessages(1))
				handler.removeMessages(1);
			Message msg = handler.obtainMessage(1, s);
			handler.sendMessageDelayed(msg, 200);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private TextWatcher destinationWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same 200 ms debounce as the departure watcher, under message what 0.
			if(handler.hasMessages(0))
				handler.removeMessages(0);
			Message msg = handler.obtainMessage(0, s);
			handler.sendMessageDelayed(msg, 200);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Set by a drop-down item click, because filling in the chosen city changes the text and fires
	 * the watcher once more; handler clears the flag instead of starting a lookup. The next
	 * message of either field consumes the flag.
	 */
	private boolean isdstItemSelect = false;
	private boolean isdptItemSelect = false;
	
	private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				// Kept final because the request callbacks run later and must know which field
				// they answer.
				final int what = msg.what;
				if(isdstItemSelect) {
					isdstItemSelect = false;
				} else if (isdptItemSelect) {
					isdptItemSelect = false;
				} else {
					String url = "";
					try {
						url = ConfigureUtils.getUrl(api_data, "airport_city") +"&keywords=" + Util.enCodeUtf8("" + msg.obj)+"&en=" + englishName;
					} catch (UnsupportedEncodingException e) {
					}
					
					mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
						
						@Override
						public void successResponse(String responseInfo) {
							try {
								// A destination lookup drops the previous destination before the
								// list arrives, so search() asks for one until a city is picked.
								if (what == 0) endStation = null;
								JSONArray array = new JSONArray(responseInfo);
								// airports belongs to the lookup that finished last; showCity hands it
								// to that field's item clicks. cities[i] and airports.get(i) share an
								// index, and the item click listeners depend on that.
								airports = new ArrayList<Airport>();
								String[] cities = new String[array.length()];
								for(int i = 0; i < array.length(); i++){
									Airport airport = new Airport();
									BeanUtils.parseBeanFromJson(airport, array.getJSONObject(i));
									cities[i] = array.getJSONObject(i).getString("city_name");
									airports.add(airport);
								}
								showCity(cities, what);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
	                    }, 
	                    new DataRequestUtil.ErrorResponseListener() {
	                        
	                        @Override
	                        public void errorResponse(String error_code) {
								// A failed destination lookup drops the previous destination too.
								if (what == 0) endStation = null;
	                        	if(!Util.isConnected())
									showToast(getResources().getString(R.string.no_connection), 100); 
								else {
									showToast(getResources().getString(R.string.error_connection),100);
								}
	                        }
					});
				}
			}
		};
		
	/**
	 * Shows a lookup's cities in the drop-down of the field that what names. An empty array only
	 * shows a not-found toast and leaves that field's previous adapter and click listener in
	 * place. For example, a reply of two cities gives cities of length 2 and list of size 2, and a
	 * click on position 1 sets the station to list.get(1).
	 */
	protected void showCity(String[] cities, int what){
		// Each field keeps the list of its own lookup, which a later lookup for the other field
		// replaces in airports.
		final List<Airport> list = airports;
		if(cities.length == 0){
			showToast("未找到相关城市", 0);
		}else {
			switch (what) {
			case 0:
				etTerminal.setAdapter(new ArrayAdapter<String>(mContext , android.R.layout.simple_dropdown_item_1line, cities));
				etTerminal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
						isdstItemSelect = true;
						endStation = list.get(position);

					}
				});
				// The try drops any exception from opening the drop-down, such as when the
				// fragment has no activity and getActivity returns null.
				try {
					if(!getActivity().isFinishing()){
						etTerminal.showDropDown();
					}
				} catch (Exception e) {
				}
				break;
			case 1:
				tvDeparture.setAdapter(new ArrayAdapter<String>(mContext , android.R.layout.simple_dropdown_item_1line, cities));
				tvDeparture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
						isdptItemSelect = true;
						startStation = list.get(position);
					}
				});
				try {
					if(!getActivity().isFinishing()){
						tvDeparture.showDropDown();
					}
				} catch (Exception e) {
				}
				
				break;
			default:
				break;
			}
			
		}
	}
	
	@Override
	protected void search(String search_type) {
		
		if("quick".equals(search_type)){
			Go2Util.goTo(mContext, Go2Util.join(sign, "AirportQuickDetail", null), "", "", null);
		}else {
			if (endStation==null) {
				showToast("请选择终点站", 0);
				return;
			}
			if (startStation==null) {
				showToast("未获取到起点站", 0);
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("depart_aircode",startStation.air_port_code);
			bundle.putString("arrive_aircode",endStation.air_port_code);
			bundle.putString("depart_name", startStation.city_name);
			bundle.putString("arrive_name", endStation.city_name);
			bundle.putString("depart_date", getDate());
			bundle.putString("title", title);
			bundle.putString("en", englishName);
			
			Go2Util.goTo(mContext, Go2Util.join(sign, "AirportDetail", null), "", "", bundle);
		}
		
	}
	
	/**
	 * One airport city from a lookup reply, filled by BeanUtils.parseBeanFromJson from the
	 * matching JSON object; air_port_code is the value search passes on.
	 */
	public class Airport{
		public String air_port_code;
		public String city_code;
		public String city_name;
	}
}
