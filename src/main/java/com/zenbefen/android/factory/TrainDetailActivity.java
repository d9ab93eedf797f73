/*
 * Shows a list of train results, either for a quick query keyed only by the `en` extra or for a
 * route query between two cities, using the values passed in the Bundle. onCreate reads the extras
 * and builds a ListViewLayout with a header showing the route and date, backed by a
 * TransListAdapter. onStart schedules loadTab half a second later unless data is already on
 * screen. onLoadMore is the DataLoadListener callback registered on that layout. It first fills an
 * empty list from a DBListBean cached under the request URL, then asks the network and replaces or
 * appends rows. The fields dataIsInView, total and url carry state between these steps.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.BeanUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class TrainDetailActivity extends BaseSimpleActivity implements DataLoadListener
{

	private TextView tvStations;
	private TextView tvDate;
	private View mTransportHeader;
	private ListViewLayout listViewLayout;
	/**
	 * Set to true in the finally block of every network response, so later onStart calls skip the
	 * reload. An error response leaves it false, so returning to the screen tries again.
	 */
	private boolean dataIsInView = false;
	/**
	 * Defaults to true when the extra is missing, as it is for the quick search. It picks both the
	 * request type and the action bar title.
	 */
	private boolean isFromQuick = true;
	/**
	 * The *_name values are sent URL-encoded. The city codes and depart_date are appended as they
	 * arrive.
	 */
	private String depart_city_name, depart_city, arrive_city_name, arrive_city, depart_date;
	private String title;
	private String dateStr;
	private String englishName;
	/**
	 * Taken from the response's "total" key. Load-more stays enabled only while the adapter holds
	 * fewer rows than this. Because it starts at 0, a response without "total" leaves paging off.
	 */
	private int total;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing string extras arrive as null from getString.
		isFromQuick = bundle.getBoolean("isFromQuick", true);
		depart_city_name = bundle.getString("depart_city_name");
		depart_city = bundle.getString("depart_city");
		arrive_city_name = bundle.getString("arrive_city_name");
		arrive_city = bundle.getString("arrive_city");
		depart_date = bundle.getString("depart_date");
		dateStr = bundle.getString("dateStr");
		title = bundle.getString("title");
		englishName = bundle.getString("en");
		RelativeLayout mContentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map,"globalBackground","#ffffff"));
		initBaseViews(mContentView);

		// Both base overlays start hidden so that the list's own loading state is what shows.
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);

		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(50));
		listViewLayout.setListLoadCall(this);
		mTransportHeader = getLayoutInflater().inflate(R.layout.transprot_header_layout, null);
		tvStations = (TextView) mTransportHeader.findViewById(R.id.tvStations);
		tvDate = (TextView) mTransportHeader.findViewById(R.id.tvDate);

		// A route query with depart "A" and arrive "B" shows "A-B". Quick queries carry no arrival
		// name, so the current city name is shown.
		if (!Util.isEmpty(arrive_city_name))
		{
			tvStations.setText(depart_city_name + "-" + arrive_city_name);
		} else
		{
			tvStations.setText(Variable.CITY_NAME);
		}

		// The route search passes the date text it displayed. Otherwise today's date is formatted
		// as month and day.
		if (!Util.isEmpty(dateStr))
		{
			tvDate.setText(dateStr);
		} else
		{
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
			Date date = new Date();
			tvDate.setText(formatter.format(date));
		}

		listViewLayout.getListView().addHeaderView(mTransportHeader);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		listViewLayout.setAdapter(new TransListAdapter());
		listViewLayout.setEmptyText("无相关数据");
		// Load-more stays off until a response shows that total exceeds the rows loaded.
		listViewLayout.getListView().setPullLoadEnable(false);
		// Index 0 places the list first in the content view, so the view's other children draw
		// above it.
		mContentView.addView(listViewLayout, 0);
		setContentView(mContentView);
		init();
		setListener();
	}
	
	protected void setListener() {
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loadTab hides the request spinner again, as on the first load; the list shows
				// its own progress.
				mRequestLayout.setVisibility(View.VISIBLE);
				loadTab();
				mLoadingFailureLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * In quick mode the title is the current city name plus a suffix. Otherwise the given title
	 * gets a suffix, or a fixed default is used when the title is empty.
	 */
	private void init()
	{
		if (isFromQuick)
		{
			actionBar.setTitle(Variable.CITY_NAME + "出发");
		} else
		{
			actionBar.setTitle(TextUtils.isEmpty(title) ? "列车查询" : title + "查询");
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// onStart runs on every return to the screen. This guard keeps an already loaded list from
		// reloading.
		if (!dataIsInView)
		{
			mLoadingFailureLayout.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					loadTab();
				}
			}, 500);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public void loadTab()
	{
		listViewLayout.firstLoad();
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
	}

	/**
	 * Rebuilt on each onLoadMore call. The same string is the key under which a refresh response
	 * is cached and later looked up.
	 */
	String url = "";

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh)
	{
		DataListAdapter adapter = xListLayout.getAdapter();
		// With no adapter nothing is requested and the list state is left unchanged.
		if (adapter == null)
		{
			return;
		}
		// A refresh starts at 0. Load-more continues from the row count: with 20 rows shown, the
		// second page is requested with offset=20 and count=20.
		int offset = 0;
		if (!isRefresh)
		{
			offset = adapter.getCount();
		}
		if (isFromQuick)
		{
			url = ConfigureUtils.getUrl(api_data, "trains_depart_query") + "&count=20&a=select_by_train_station&en=" + englishName;
		} else
		{
			String departName = depart_city_name;
			String arriveName = arrive_city_name;
			// If encoding fails, the raw names are kept. The "" + prefix turns a null name into
			// the text "null" before encoding.
			try
			{
				departName = Util.enCodeUtf8("" + depart_city_name);
				arriveName = Util.enCodeUtf8("" + arrive_city_name);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			url = ConfigureUtils.getUrl(api_data, "train_query") + "&count=20&depart_city_name=" + departName + "&depart_city=" + depart_city + "&arrive_city_name=" + arriveName + "&arrive_city=" + arrive_city + "&depart_date=" + depart_date + "&en=" + englishName;
		}
		// The offset is part of the URL, so each page has its own cache key. Only the offset-0 key
		// is ever read, because the cache is consulted only on refresh.
		url += "&offset=" + offset;
		// The cache is read only when a refresh finds the list empty, as on first display. The
		// cached rows appear with their save time, and the network request below still follows.
		if (isRefresh && xListLayout.getAdapter().isEmpty())
		{
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null)
			{
				ArrayList<ItemBean> newItems = new ArrayList<>();
				try
				{
					JSONArray array = new JSONArray(bean.getData());
					// The expected shape is an array whose first object holds a "data" array. The
					// first SeatList entry of each item supplies the seat type and price.
					array = array.getJSONObject(0).getJSONArray("data");
					for (int i = 0; i < array.length(); i++)
					{
						ItemBean item = new ItemBean();
						JSONObject object = array.getJSONObject(i);
						BeanUtils.parseBeanFromJson(item, array.getJSONObject(i));
						JSONArray seats = object.getJSONArray("SeatList");
						if (seats.length() > 0)
						{
							item.SeatTypeName = JsonUtil.parseJsonBykey(seats.getJSONObject(0), "SeatTypeName");
							item.Price = JsonUtil.parseJsonBykey(seats.getJSONObject(0), "Price");
						}
						newItems.add(item);
					}
					adapter.clearData();
					xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
					xListLayout.setRefreshTime(bean.getSave_time());
					adapter.appendData(newItems);
				} catch (JSONException e)
				{
				} finally
				{
					xListLayout.showData(false);
				}
			}
		}
		if (!xListLayout.isLocal())
		{
			mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener()
			{
				@Override
				public void successResponse(String response)
				{
					try
					{
						// Returning here still runs the finally block, so dataIsInView becomes
						// true and the list is shown even for an invalid response.
						if (!ValidateHelper.isValidData(mActivity, response))
						{
							return;
						}
						if (isRefresh)
						{
							// Only refresh responses are cached, under the offset-0 URL that the
							// cache lookup above reads.
							Util.save(fdb, DBListBean.class, response, url);
						}
						ArrayList<ItemBean> newItems = new ArrayList<>();
						JSONObject jsonObj =  new JSONArray(response).getJSONObject(0);
						if (jsonObj == null){
							return;
						}
						// total is updated only when the key is present; otherwise the value from
						// an earlier page stays. A non-numeric value throws into the catch, and
						// the finally block still runs.
						if (!Util.isEmpty(JsonUtil.parseJsonBykey(jsonObj, "total")))
						{
							total = Integer.parseInt(JsonUtil.parseJsonBykey(jsonObj, "total"));
						}
						JSONArray array = new JSONArray(response);
						array = array.getJSONObject(0).getJSONArray("data");
						for (int i = 0; i < array.length(); i++)
						{
							ItemBean bean = new ItemBean();
							JSONObject object = array.getJSONObject(i);
							BeanUtils.parseBeanFromJson(bean, array.getJSONObject(i));
							JSONArray seats = object.getJSONArray("SeatList");
							if (seats.length() > 0)
							{
								bean.SeatTypeName = JsonUtil.parseJsonBykey(seats.getJSONObject(0), "SeatTypeName");
								bean.Price = JsonUtil.parseJsonBykey(seats.getJSONObject(0), "Price");
							}
							newItems.add(bean);
						}
						// An empty refresh clears the rows shown before, cached ones included.
						if (newItems.size() == 0 && !isRefresh)
						{
							CustomToast.showToast(mContext, "没有更多数据", 0);
						} else
						{
							if (isRefresh)
							{
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(newItems);
						}
						// Example: with total 45, rows 40 after two pages keep load-more on, and
						// rows 45 after the third page turn it off.
						xListLayout.setPullLoadEnable(adapter.getCount() < total ? true : false);
					} catch (Exception e)
					{
					} finally
					{
						dataIsInView = true;
						xListLayout.showData(true);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener()
			{

				@Override
				public void errorResponse(String error)
				{
					// dataIsInView stays false here, so the next onStart loads again.
					xListLayout.showFailure();
					ValidateHelper.showFailureError(mActivity, error);
				}
			});
		}
	}

	/**
	 * Filled per "data" entry by BeanUtils.parseBeanFromJson. SeatTypeName and Price are then
	 * overwritten from the first SeatList entry when one exists.
	 */
	public class ItemBean
	{
		public String DepartPort;
		public String EndPortName;
		public String ArrivePort;
		public String SeatTypeName;
		public String TrainName;
		public String ArriveTime;
		public String DepartTime;
		public String Price;
		public String passedFontColor;
		public Integer TicketCount;
	}

	private class TransListAdapter extends DataListAdapter
	{

		private List<ItemBean> items = new ArrayList<>();

		@Override
		public void appendData(ArrayList data)
		{
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public void clearData()
		{
			// Does not notify the list. Both callers call appendData right afterwards, and that
			// call notifies.
			items.clear();
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemView view;
			// Each recycled row keeps its ItemView in the tag, so the seven view lookups run once
			// per inflated row.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.trans_list_item, null);
				view = new ItemView(convertView);
				convertView.setTag(view);
			} else
			{
				view = (ItemView) convertView.getTag();
			}
			view.setData(position);
			return convertView;
		}

		private class ItemView
		{
			private TextView tvStations;
			private TextView tvSeat;
			private TextView tvDepartureTime;
			private TextView tvArriveTime;
			private TextView tvCoachNumber;
			private TextView tvPrice;
			private TextView tvLeftTickets;
			private View holder;

			public ItemView(View holder)
			{
				this.holder = holder;
				tvStations = (TextView) holder.findViewById(R.id.tvStations);
				tvSeat = (TextView) holder.findViewById(R.id.tvSeat);
				tvDepartureTime = (TextView) holder.findViewById(R.id.tvDepartureTime);
				tvArriveTime = (TextView) holder.findViewById(R.id.tvArriveTime);
				tvCoachNumber = (TextView) holder.findViewById(R.id.tvCoachNumber);
				tvPrice = (TextView) holder.findViewById(R.id.tvPrice);
				tvLeftTickets = (TextView) holder.findViewById(R.id.tvLeftTickets);
			}

			public void setData(int position)
			{
				ItemBean bean = items.get(position);
				// Odd positions use the highlight color and even positions white. The ticket badge
				// takes the opposite color so it stands out from its row.
				if (position % 2 == 1)
				{
					holder.setBackgroundResource(R.color.column_bar_selected_bg);
					tvLeftTickets.setBackgroundResource(R.color.white);
				} else
				{
					holder.setBackgroundResource(R.color.white);
					tvLeftTickets.setBackgroundResource(R.color.column_bar_selected_bg);
				}

				// ArrivePort is preferred. EndPortName is the fallback when no arrival port is
				// given.
				if (!Util.isEmpty(bean.ArrivePort))
				{
					tvStations.setText(bean.DepartPort + "-" + bean.ArrivePort);
				} else
				{
					if (!Util.isEmpty(bean.EndPortName))
					{
						tvStations.setText(bean.DepartPort + "-" + bean.EndPortName);
					}
				}

				tvSeat.setText(bean.SeatTypeName);
				tvDepartureTime.setText(bean.DepartTime);

				// The arrival time is shown with a leading dash after the departure time, and the
				// view is hidden when the time is empty.
				if (!Util.isEmpty(bean.ArriveTime))
				{
					tvArriveTime.setVisibility(View.VISIBLE);
					tvArriveTime.setText("-" + bean.ArriveTime);
				} else
				{
					tvArriveTime.setVisibility(View.GONE);
				}

				tvCoachNumber.setText(bean.TrainName);

				if (!Util.isEmpty(bean.Price))
				{
					tvPrice.setVisibility(View.VISIBLE);
					tvPrice.setText("￥" + bean.Price);
				} else
				{
					tvPrice.setVisibility(View.GONE);
				}

				// A null or zero TicketCount hides the remaining-ticket badge.
				if (bean.TicketCount != null && bean.TicketCount != 0)
				{
					tvLeftTickets.setVisibility(View.VISIBLE);
					tvLeftTickets.setText("余票" + bean.TicketCount);
				} else
				{
					tvLeftTickets.setVisibility(View.GONE);
				}
			}
		}
	}
}
