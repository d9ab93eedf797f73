/*
 * Builds a bus query screen whose tabs (nearby stations, line, station, transfer) come from a
 * configured column string, each tab backed by a page in a swipeable pager. getContentView calls
 * getTags, which reads the config, builds the tab list and inflates the matching pages in the same
 * order; it then wires the pager, loads the banner images shared by the pages and marks the first
 * tab. Typing in an input fetches suggestions on every change; picking a suggestion or pressing a
 * query button sends the final request and opens a detail screen with the raw response. The nearby
 * tab locates the device and lists stations around it. The transfer tab keeps picked stations with
 * coordinates in fields that the swap button and the transfer query share.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.BusNearListAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.adapter.StationSuggestionAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.BusStationBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.view.MyProgressDialog;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.BusJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own back handler and as the load callback of the nearby list, so back() and
 * onLoadMore are also called from outside this class.
 */
public class BusFragment extends BaseSimpleFragment implements
		ModuleBackEvent,DataLoadListener{

	private SimplePagerView dataView;
	/**
	 * Pages for the pager, appended by the add*View methods as their tabs are added, so index i is
	 * the page of tab i.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Tabs built by getTags; each TabData carries the title and the column key, and switchPager
	 * searches the keys to find a tab's index.
	 */
	private List<TabData> tags;

	private TextView mNearLocationBtn;
	private ImageView mNearLineBtn;
	private ImageView mNearStationBtn;
	private ImageView mNearTransferBtn;


	private EditText mLineInput;
	private ListView mLineList;
	private TextView mLineQueryBtn;
	private EditText mStationInput;
	private TextView mStationQueryBtn;
	private ListView mStationList;
	private StationSuggestionAdapter mStationAdapter;
	private EditText mTransferStartInput;
	private EditText mTransferEndInput;
	private TextView mTransferQueryBtn;
	private ListView mTransferList;
	private StationSuggestionAdapter mTransferAdapter;
	private StationSuggestionAdapter mLineAdapter;
	private WebView mLinePlan;

	private WebView mStationPlan;
	private WebView mTransferPlan;
	private FrameLayout mTransferChangeBtn;
	private BusNearListAdapter adapter;
	private LinearLayout mNearLocationLayout;
	private RelativeLayout mNearLocationRlLayout;
	private ListViewLayout mNearList;
	/**
	 * Station names shown by the nearby list; the adapter holds this same list, so getNearStations
	 * refills it in place and then only notifies the adapter.
	 */
	private ArrayList<String> list = new ArrayList<>();
	/**
	 * Locating dialog from getLocation; each call replaces it with a new dialog.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Shared querying dialog for the three final queries; shown before each request and dismissed
	 * in both its success and error callbacks.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Start and end stations picked from transfer suggestions, with coordinates from getJWD; the
	 * change button swaps them with the texts and getTransferResult reads them.
	 */
	private BusStationBean mTransferStartStation;
	private BusStationBean mTransferEndStation;
	/**
	 * Banner entries from getImg, shared by the line, station and transfer pagers.
	 */
	private ArrayList<NewsBean> imgs;
	private MyViewPager mLinePager;
	private MyViewPager mStationPager;
	private MyViewPager mTransferPager;
	
	private LinearLayout mLineLayout; //公交查询里被细线区域包裹里面的布局
	private LinearLayout mStationLayout; //公交站点里被细线区域包裹里面的布局
	private LinearLayout mTransferLayout; //公交换乘里被细线区域包裹里面的布局
	
	/**
	 * Divider lines under each plan area; null for a page that gongjiao_column left out.
	 */
	private View bus_line_line ;
	private View bus_station_line ;
	private View bus_transfer_line ;
	
	/**
	 * True only while the first tab is selected; back() passes the back event on only then.
	 */
	private boolean isCanScrollToRight = true;
	
	/**
	 * Comma-separated key=title pairs such as near=Nearby,line=Lines; filled by initData and read
	 * by getTags.
	 */
	public String gongjiao_column = "";//控制能显示哪些栏目
	public String gongjiao_declareinfo = "";//公交查询声明
	public String gongjiao_declareurl = "";//公交查询声明url
	
	/**
	 * Tabs and pages are built first, because setViews, setListeners and getImg all need the pages
	 * and the pager. getImg runs after getTags so every built page's pager field is already set
	 * when its images arrive.
	 */
	@SuppressLint("InflateParams")
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        initBaseViews(mContentView);
        // Hides the base class's request layout and the space view; this screen shows only the tab
        // pager.
        mRequestLayout.setVisibility(View.GONE);
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		dataView = new SimplePagerView(mContext, R.layout.default_tag_pager_layout, module_data,actionBar);
		dataView.getTagLayout().setShowType(1);
		// getTags also inflates the pages into views, so it must run before setViews below.
		dataView.getTagLayout().setTags(getTags());
		myProgressDialog = new MyProgressDialog(getActivity(),R.style.MyDialogStyle);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setMessage("正在查询");
		dataView.setViews(views);
		// Inserted at child index 0, so it is drawn beneath any other children of the root layout.
		mContentView.addView(dataView, 0);
		setListeners();
		getImg();
		// Marks tab 0 as current in the tab strip.
		dataView.getTagLayout().updatePosition(0, false);
		return mContentView;
	}

	/**
	 * Each config entry is split at '=' into a key in split[0] and a title in split[1]. Known keys
	 * add a tab and inflate its page; unknown keys are skipped. Example:
	 * near=Nearby,transfer=Change gives two tabs with pages [near, transfer]. An empty config
	 * splits into one empty entry that matches no key, so no tabs are made.
	 */
	private List<TabData> getTags() {
		// Must run first: the add*View methods read gongjiao_declareinfo, which is set here.
		initData();
		tags = new ArrayList<TabData>();
		try{
			String[] ss = gongjiao_column.split(",");
			for(String s : ss){
				String[] split = s.split("=");
				if("near".equals(split[0])){//周边
					tags.add(new TabData(split[1], split[0]));
					// Each branch adds the tab before inflating its page, so tags and views grow
					// in step.
					addNearView();
				}else if("line".equals(split[0])){//线路
					tags.add(new TabData(split[1], split[0]));
					addLineView();
				}else if("station".equals(split[0])){//站点
					tags.add(new TabData(split[1], split[0]));
					addStationView();
				}else if("transfer".equals(split[0])){//换乘
					tags.add(new TabData(split[1], split[0]));
					addTransferView();
				}
			}
		}catch(Exception e){
			// A known key without '=', such as just near, makes split[1] throw, and this catch
			// drops every tab.
			tags.clear();
		}
		return tags;
	}
	
	/**
	 * Reads the column list, the disclaimer text and the disclaimer URL from api_data, each
	 * defaulting to empty; '##' in the disclaimer becomes a line break.
	 */
	private void initData() {
		gongjiao_column = ConfigureUtils.getMultiValue(api_data, "gongjiao_column", "");
		gongjiao_declareinfo = ConfigureUtils.getMultiValue(api_data, "disclaimer", "").replace("##", "\n");
		gongjiao_declareurl = ConfigureUtils.getMultiValue(api_data, "disclaimer_url", "");
	}

	/**
	 * Inflates the nearby page, adds it to views and starts locating at once, so the station
	 * lookup begins while the screen is still being built.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void addNearView() {
		View mNearView = LayoutInflater.from(mContext).inflate(R.layout.bus_near_view, null);
		mNearLocationLayout = (LinearLayout) mNearView.findViewById(R.id.bus_near_location_layout);
		mNearLocationBtn = (TextView) mNearView.findViewById(R.id.bus_near_location_btn);

		mNearLineBtn = (ImageView) mNearView.findViewById(R.id.bus_near_line_btn);
		mNearStationBtn = (ImageView) mNearView.findViewById(R.id.bus_near_station_btn);
		mNearTransferBtn = (ImageView) mNearView.findViewById(R.id.bus_near_transfer_btn);
		mNearLocationRlLayout = (RelativeLayout) mNearView.findViewById(R.id.bus_near_location_rllayout);
		mNearLocationBtn.setBackgroundDrawable(getButtonColor());
		// Must follow the lookup of mNearLocationRlLayout, which the list is added into.
		initListView();
		TextView bus_near_declare = (TextView) mNearView.findViewById(R.id.bus_near_declare);
		bus_near_declare.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openBusdeclareurl();
            }
        });
		Util.setText(bus_near_declare, gongjiao_declareinfo);
		TextView mNearSpace = (TextView) mNearView.findViewById(R.id.bus_near_space);
		LinearLayout.LayoutParams near_params = (LinearLayout.LayoutParams) mNearSpace.getLayoutParams();
		// The spacer height is the configured column height, default 35, passed through
		// Util.toDip; every page sets its spacer the same way.
		near_params.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35));
		mNearSpace.setLayoutParams(near_params);
		views.add(mNearView);
		// Listeners and getLocation come after initListView because the location callbacks show or
		// hide mNearList.
		addNearViewListener();
		getLocation();
	}

	/**
	 * Builds the nearby list around the shared list field, hidden until getNearStations finds
	 * stations. Pull-to-load is disabled; the fragment is the list's load callback, and onLoadMore
	 * re-runs location. Tapping a row runs a station query with the name shown in that row.
	 */
	private void initListView() {
		mNearList = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0));
		mNearList.setListLoadCall(this);
		adapter = new BusNearListAdapter(mContext, list);
		mNearList.setAdapter(adapter);
		mNearList.setEmptyText("没有相关站点信息");
		mNearList.setEmptyTextColor("#999999");
		mNearList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		mNearList.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		mNearList.getListView().setPullLoadEnable(false);
		mNearList.getListView().setDividerHeight(0);
		mNearList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView name = (TextView) arg1.findViewById(R.id.list_item_name);
				getStationResult(name.getText().toString());
			}
		});
		mNearList.setVisibility(View.GONE);
		mNearLocationRlLayout.addView(mNearList);
	}

	/**
	 * Inflates the line page: an input with a suggestion list, a query button, a plan WebView and
	 * a banner pager. getLinePlan starts at once and hides mLineLayout until plan content arrives.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void addLineView() {
		View mLineView = LayoutInflater.from(mContext).inflate(R.layout.bus_line,null);
		bus_line_line = mLineView.findViewById(R.id.bus_line_line);
		mLineInput = (EditText) mLineView.findViewById(R.id.bus_line_input);
		mLineList = (ListView) mLineView.findViewById(R.id.bus_line_suggestion_list);
		mLineQueryBtn = (TextView) mLineView.findViewById(R.id.bus_line_query_btn);
		mLinePlan = (WebView) mLineView.findViewById(R.id.bus_line_plan);
		mLinePlan.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// The divider below the plan appears once the plan page has loaded; getImg also
				// shows it.
				super.onPageFinished(view, url);
				bus_line_line.setVisibility(View.VISIBLE);
			}
			
		});
		// Returning true consumes the touch, so the WebView does not receive it; the WebView gets
		// touches only while imm.isActive() reports an active input method.
		mLinePlan.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Looked up on each touch, so the result follows the current keyboard state.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
                return imm.isActive() ? false : true;
            }
        });
		mLinePager = (MyViewPager) mLineView.findViewById(R.id.bus_line_pager);
		mLineLayout = (LinearLayout) mLineView.findViewById(R.id.bus_line_ll);
		mLineQueryBtn.setBackgroundDrawable(getButtonColor());
		TextView bus_line_declare = (TextView) mLineView.findViewById(R.id.bus_line_declare);
        bus_line_declare.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                openBusdeclareurl();
            }
        });
        Util.setText(bus_line_declare, gongjiao_declareinfo);
        TextView mLineSpace = (TextView) mLineView.findViewById(R.id.bus_line_space);
		LinearLayout.LayoutParams line_params = (LinearLayout.LayoutParams) mLineSpace.getLayoutParams();
		line_params.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35));
		mLineSpace.setLayoutParams(line_params);
		views.add(mLineView);
		addLineViewListener();
		getLinePlan();
	}

	/**
	 * Same structure as the line page, for station queries, with getStationPlan filling its plan
	 * area.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void addStationView() {
		View mStationView = LayoutInflater.from(mContext).inflate(
				R.layout.bus_station, null);
		mStationInput = (EditText) mStationView.findViewById(R.id.bus_station_input);
		mStationQueryBtn = (TextView) mStationView.findViewById(R.id.bus_station_query_btn);
		mStationList = (ListView) mStationView.findViewById(R.id.bus_station_suggestion_list);
		mStationQueryBtn.setBackgroundDrawable(getButtonColor());
		bus_station_line = mStationView.findViewById(R.id.bus_station_line);
		mStationPlan = (WebView) mStationView.findViewById(R.id.bus_station_plan);
		mStationPlan.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bus_station_line.setVisibility(View.VISIBLE);
			}
			
		});
		mStationPlan.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				return imm.isActive() ? false : true;
			};
		});
		mStationPager = (MyViewPager) mStationView.findViewById(R.id.bus_station_pager);
		mStationLayout = (LinearLayout) mStationView.findViewById(R.id.bus_station_ll);
		TextView bus_station_declare = (TextView) mStationView.findViewById(R.id.bus_station_declare);
        bus_station_declare.setOnClickListener(new OnClickEffectiveListener() {
            
            @Override
            public void onClickEffective(View v) {
                openBusdeclareurl();
            }
        });
        Util.setText(bus_station_declare, gongjiao_declareinfo);
        TextView mStationSpace = (TextView) mStationView.findViewById(R.id.bus_station_space);
		LinearLayout.LayoutParams station_params = (LinearLayout.LayoutParams) mStationSpace.getLayoutParams();
		station_params.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35));
		mStationSpace.setLayoutParams(station_params);
		views.add(mStationView);
		addStationViewListener();
		getStationPlan();
	}

	/**
	 * The transfer page has two inputs sharing one suggestion list, and a change button that swaps
	 * them; getTransferPlan fills its plan area.
	 */
	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	private void addTransferView() {
		View mTransferView = LayoutInflater.from(mContext).inflate(
				R.layout.bus_transfer, null);
		mTransferStartInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_start_input);
		mTransferEndInput = (EditText) mTransferView.findViewById(R.id.bus_transfer_end_input);
		mTransferQueryBtn = (TextView) mTransferView.findViewById(R.id.bus_transfer_query_btn);
		mTransferChangeBtn = (FrameLayout) mTransferView.findViewById(R.id.bus_transfer_change_btn);
		mTransferList = (ListView) mTransferView.findViewById(R.id.bus_transfer_suggestion_list);
		mTransferQueryBtn.setBackgroundDrawable(getButtonColor());
		bus_transfer_line = mTransferView.findViewById(R.id.bus_transfer_line);
		mTransferPlan = (WebView) mTransferView.findViewById(R.id.bus_transfer_plan);
		mTransferPlan.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				bus_transfer_line.setVisibility(View.VISIBLE);
			}
			
		});
		mTransferPlan.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
				return imm.isActive() ? false : true;
			};
		});
		mTransferPager = (MyViewPager) mTransferView.findViewById(R.id.bus_transfer_pager);
		mTransferLayout = (LinearLayout) mTransferView.findViewById(R.id.bus_transfer_ll);
		TextView bus_transfer_declare = (TextView) mTransferView.findViewById(R.id.bus_transfer_declare);
        bus_transfer_declare.setOnClickListener(new OnClickEffectiveListener() {
            
            @Override
            public void onClickEffective(View v) {
                openBusdeclareurl();
            }
        });
        Util.setText(bus_transfer_declare, gongjiao_declareinfo);
		TextView mTransferSpace = (TextView) mTransferView.findViewById(R.id.bus_transfer_space);
		LinearLayout.LayoutParams transfer_params = (LinearLayout.LayoutParams) mTransferSpace.getLayoutParams();
		transfer_params.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/columnHeight", 35));
		mTransferSpace.setLayoutParams(transfer_params);
		views.add(mTransferView);
		addTransferViewListener();
		getTransferPlan();
	}

	/**
	 * Each call creates fresh ColorDrawables, a grey one and one in the configured button colour
	 * (default white), and passes them to ConfigureUtils.getButtonBgColor.
	 */
	private Drawable getButtonColor() {
		return ConfigureUtils.getButtonBgColor(new ColorDrawable(Color.parseColor("#dddddd")), 
				new ColorDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff")));
	}

	/**
	 * Keeps the tab strip in step with the pager: scrolling moves the indicator by page index and
	 * offset, and selecting a page updates the current tab and sets isCanScrollToRight.
	 */
	private void setListeners() {
				dataView.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Only page 0 lets the back event through; on any other page back() does
						// nothing.
						if(position == 0){
							isCanScrollToRight = true;
						}else{
							isCanScrollToRight = false;
						}
						dataView.getTagLayout().updatePosition(position, false);
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						dataView.getTagLayout().move(arg0, arg1);
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * After the base menu handling, closes the soft keyboard for each query input.
	 */
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		hideIME();
	}

	private void hideIME() {
		Util.hideSoftInput(mLineInput);
		Util.hideSoftInput(mStationInput);
		Util.hideSoftInput(mTransferStartInput);
		Util.hideSoftInput(mTransferEndInput);
	}
	
	/**
	 * ModuleBackEvent hook: passes back to the base class only while the first tab is selected.
	 */
	public void back() {
		if(isCanScrollToRight)
			super.back();
	}

	/**
	 * Final line query. The key is UTF-8 encoded into q of the 'line' URL; if encoding throws, q
	 * is sent empty. An error_message of "0" opens BusLineResult with the raw response, any other
	 * non-empty value is shown as a toast, and an empty or missing one shows nothing.
	 */
	private void getLineResult(final String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String linekey = "";
			try {
				linekey = Util.enCodeUtf8(key);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = ConfigureUtils.getUrl(api_data, "line") + "&q="+ linekey;
			// Dismissed in both callbacks below, success and error alike.
			myProgressDialog.show();
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							myProgressDialog.dismiss();
							// Only replies that pass isHogeValidData are parsed; other replies get
							// no further handling in this callback.
							if (ValidateHelper.isHogeValidData(mContext,response)) {
								JSONObject obj;
								try {
									obj = new JSONObject(response);
									if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "error_message"))) {
										if ("0".equals(JsonUtil.parseJsonBykey(obj, "error_message"))) {
											Bundle bundle = new Bundle();
											bundle.putString("data", response);
											Go2Util.startDetailActivity(mContext, sign, "BusLineResult", null, bundle);
										} else {
											showToast(JsonUtil.parseJsonBykey(obj, "error_message"), 100);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							myProgressDialog.dismiss();
							// The connection is checked again, so a lost network gets the
							// no-connection toast instead of the generic load failure.
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Runs on every non-empty text change. Reads data.line_list: a non-empty array shows the list,
	 * creating mLineAdapter on the first result and replacing its items later. An empty array
	 * shows error_message as a toast; a missing data or line_list throws JSONException, which is
	 * only logged.
	 */
	private void getLineSuggestions(String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			try {
				key = Util.enCodeUtf8(key);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = ConfigureUtils.getUrl(api_data, "line_info")+ "&q=" + key;
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								JSONArray array = obj.getJSONObject("data").getJSONArray("line_list");
								if (array != null && array.length() > 0) {
									ArrayList<String> lines = new ArrayList<String>();
									int len = array.length();
									for (int i = 0; i < len; i++) {
										lines.add(array.getString(i));
									}
									mLineList.setVisibility(View.VISIBLE);
									// The adapter is created lazily; the item click listener
									// ignores taps until it exists.
									if (mLineAdapter == null) {
										mLineAdapter = new StationSuggestionAdapter(mContext, lines);
										mLineList.setAdapter(mLineAdapter);
									} else {
										mLineAdapter.setList(lines);
										mLineAdapter.notifyDataSetChanged();
									}
								}else{
									showToast(JsonUtil.parseJsonBykey(obj, "error_message"), 100);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Same flow as getLineSuggestions, against the 'stand' URL, reading data.station_list into
	 * mStationAdapter.
	 */
	private void getStationSuggestions(String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			try {
				key = Util.enCodeUtf8(key);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = ConfigureUtils.getUrl(api_data, "stand") + "&q="+ key;
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								JSONArray array = obj.getJSONObject("data").getJSONArray("station_list");
								if (array != null && array.length() > 0) {
									ArrayList<String> stands = new ArrayList<String>();
									int len = array.length();
									for (int i = 0; i < len; i++) {
										stands.add(array.getString(i));
									}
									mStationList.setVisibility(View.VISIBLE);
									if (mStationAdapter == null) {
										mStationAdapter = new StationSuggestionAdapter(mContext, stands);
										mStationList.setAdapter(mStationAdapter);
									} else {
										mStationAdapter.setList(stands);
										mStationAdapter.notifyDataSetChanged();
									}
								}else{
									showToast(JsonUtil.parseJsonBykey(obj, "error_message"), 100);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Final station query against 'station_line2'. The data value is parsed as a JSON array; a
	 * non-empty one opens BusStationResult with the name and the raw response, otherwise
	 * error_message is toasted. Called from the station page and from taps on the nearby list.
	 */
	private void getStationResult(final String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String stationkey = "";
			try {
				stationkey = Util.enCodeUtf8(key);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = ConfigureUtils.getUrl(api_data, "station_line2") + "&q="+ stationkey;
			myProgressDialog.show();
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							myProgressDialog.dismiss();
							if (ValidateHelper.isHogeValidData(mContext,response)) {
								try {
									JSONObject obj = new JSONObject(response);
									JSONArray array = new JSONArray(JsonUtil.parseJsonBykey(obj, "data"));
									if (array != null && array.length() > 0) {
										Bundle bundle = new Bundle();
										// Uses key rather than stationkey, so the detail screen
										// receives the readable name, not the encoded one.
										bundle.putString("name", key);
										bundle.putString("data", response);
										Go2Util.startDetailActivity(
												mContext, sign,
												"BusStationResult", null,
												bundle);
									}else{
										showToast(JsonUtil.parseJsonBykey(obj, "error_message"), 100);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							myProgressDialog.dismiss();
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Like getStationSuggestions, also against the 'stand' URL, but it feeds the transfer list
	 * that both transfer inputs share.
	 */
	private void getTransferSuggestions(String key) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			try {
				key = Util.enCodeUtf8(key);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = ConfigureUtils.getUrl(api_data, "stand") + "&q="+ key;
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// The whole response is stored on the list before parsing, so
								// getJWD can later read its jwd map; this happens even when the
								// station list turns out empty.
								mTransferList.setTag(obj);
								JSONArray array = obj.getJSONObject("data").getJSONArray("station_list");
								if (array != null && array.length() > 0) {
									ArrayList<String> stands = new ArrayList<String>();
									int len = array.length();
									for (int i = 0; i < len; i++) {
										stands.add(array.getString(i));
									}
									mTransferList.setVisibility(View.VISIBLE);
									if (mTransferAdapter == null) {
										mTransferAdapter = new StationSuggestionAdapter(mContext, stands);
										mTransferList.setAdapter(mTransferAdapter);
									} else {
										mTransferAdapter.setList(stands);
										mTransferAdapter.notifyDataSetChanged();
									}
								}else{
									showToast(JsonUtil.parseJsonBykey(obj, "error_message"), 100);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Looks up coordinates for a picked name in the last stored suggestion response: the jwd
	 * object, then the entry keyed by the name, then its lat and lng. Example: name A with jwd
	 * {A:{lat:x,lng:y}} gives a bean named A with lat x and lng y. The bean goes to whichever
	 * transfer input has focus.
	 */
	private void getJWD(String name) {
		try {
			BusStationBean mBusStationBean = new BusStationBean();
			JSONObject obj = (JSONObject) mTransferList.getTag();
			try {
				JSONObject jwdobj = new JSONObject(JsonUtil.parseJsonBykey(obj,"jwd"));
				// If either lookup throws, the bean keeps no name, so getTransferResult finds no
				// name match and sends no coordinates.
				JSONObject stationobj = new JSONObject(JsonUtil.parseJsonBykey(jwdobj,name));
				mBusStationBean.setName(name);
				mBusStationBean.setLat(JsonUtil.parseJsonBykey(stationobj, "lat"));
				mBusStationBean.setLng(JsonUtil.parseJsonBykey(stationobj, "lng"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Focus decides which end the pick belongs to, matching the item click, which sets the
			// text of the focused input.
			if (mTransferStartInput.hasFocus()) {
				mTransferStartStation = mBusStationBean;
			}
			if (mTransferEndInput.hasFocus()) {
				mTransferEndStation = mBusStationBean;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * This runs a transfer query. Coordinates are appended only when both the start and the end
	 * station were picked from suggestions and still show the picked names. Typed names alone send
	 * just q and q1.
	 */
	private void getTransferResult(final String start, final String end) {
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		} else {
			String startkey = "";
			String endkey = "";
			// If encoding start throws, end is never encoded and both keys stay empty.
			try {
				startkey = Util.enCodeUtf8(start);
				endkey = Util.enCodeUtf8(end);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Example: start A and end B, both picked and unchanged, give q=A&q1=B followed by
			// start_lng, start_lat, end_lng and end_lat from the stored beans.
			String url = ConfigureUtils.getUrl(api_data, "change") + "&q="
					+ startkey + "&q1=" + endkey;
			// The stored beans follow picks and swaps, not typing, so they are sent only while
			// the fields still show the picked names.
			if (mTransferStartStation != null && mTransferEndStation != null
					&& start.equals(mTransferStartStation.getName()) && end.equals(mTransferEndStation.getName())) {
				url += "&start_lng=" + mTransferStartStation.getLng()
						+ "&start_lat=" + mTransferStartStation.getLat()
						+ "&end_lng=" + mTransferEndStation.getLng()
						+ "&end_lat=" + mTransferEndStation.getLat();
			}
			myProgressDialog.show();
			mDataRequestUtil.request(url,
					new DataRequestUtil.SuccessResponseListener() {
						@Override
						public void successResponse(String response) {
							myProgressDialog.dismiss();
							// An error_message of "0" opens BusTransferResult with the raw
							// response and both names as entered; another non-empty message is
							// toasted.
							if (ValidateHelper.isHogeValidData(mContext,response)) {
								try {
									JSONObject obj = new JSONObject(response);
									if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj,"error_message"))) {
										if ("0".equals(obj.getString("error_message"))) {
											Bundle bundle = new Bundle();
											bundle.putString("data", response);
											bundle.putString("start", start);
											bundle.putString("end", end);
											Go2Util.startDetailActivity(mContext, sign,"BusTransferResult", null, bundle);
										} else {
											showToast(obj.getString("error_message"), 100);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {
						@Override
						public void errorResponse(String error) {
							myProgressDialog.dismiss();
							if (Util.isConnected()) {
								showToast(R.string.load_failure, 100);
							} else {
								showToast(R.string.no_connection, 100);
							}
						}
					});
		}
	}

	/**
	 * Shows a locating dialog and asks LocationUtil for a position. Success dismisses it and
	 * queries nearby stations; failure dismisses it, toasts through handler, and shows the
	 * location layout with its locate button. Runs when the nearby page is built, from that button
	 * and from onLoadMore.
	 */
	private void getLocation() {
		mProgressDialog = MMProgress.showProgressDlg(mContext, "", "正在定位...",false, true, null);
		LocationUtil.getLocation(mContext, true, new CurrentLocationListener() {
			@Override
			public void onReceiveLocationSuccess(String latitude, String longitude) {
				if (mProgressDialog != null) 
					mProgressDialog.dismiss();
				getNearStations(latitude, longitude);
			}
			@Override
			public void onReceiveLocationFail() {
				if (mProgressDialog != null) 
					mProgressDialog.dismiss();
				// The toast goes through handler's message queue rather than being shown directly
				// from the callback.
				handler.sendEmptyMessage(0);
				mNearList.setVisibility(View.GONE);
				mNearLocationLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onGetAccurateLocation(List<String> addresses, String province, String city, String district,
					String street) {
				super.onGetAccurateLocation(addresses, province, city, district, street);
				
			}
		});
	}
	
	/**
	 * Created on the thread that constructs the fragment; every message, whatever its what value,
	 * shows the location-failure toast.
	 */
	@SuppressLint("HandlerLeak") 
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showToast("对不起，定位失败。",0);
			super.handleMessage(msg);
		}
	};

	/**
	 * Queries the 'location' URL with q1 set to the latitude, q to the longitude and q2 fixed at
	 * 800. The name of each data entry refills the shared list, and the list is shown in place of
	 * the location layout. An empty data array toasts error_message; that case, a parse error and
	 * a request error all hide the list and show the location layout, so the user can locate
	 * again.
	 */
	private void getNearStations(final String lat, final String lng) {
		if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        } else {
        	String url = ConfigureUtils.getUrl(api_data, "location")+ "&q2=800&q1=" + lat + "&q=" + lng;
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String error_message = JsonUtil.parseJsonBykey(object,"error_message");
						JSONArray array = object.getJSONArray("data");
						if (array != null && array.length() > 0) {
							// Cleared only when new names arrived, so an empty reply keeps the old
							// names in list while the list view is hidden.
							list.clear();
							int len = array.length();
							for (int i = 0; i < len; i++) {
								JSONObject obj = array.getJSONObject(i);
								list.add(JsonUtil.parseJsonBykey(obj, "name"));
							}
							if(list.size()>0){
								adapter.notifyDataSetChanged();
								mNearList.showData(true);
								// The refresh time is the current epoch milliseconds as a string.
								mNearList.setRefreshTime(System.currentTimeMillis()+ "");
								mNearList.setVisibility(View.VISIBLE);
								mNearLocationLayout.setVisibility(View.GONE);
							}else{
								mNearList.setVisibility(View.GONE);
								mNearLocationLayout.setVisibility(View.VISIBLE);
							}
						}else{
							showToast(error_message, 100);
							mNearList.setVisibility(View.GONE);
							mNearLocationLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						mNearList.setVisibility(View.GONE);
						mNearLocationLayout.setVisibility(View.VISIBLE);
					}
				}
			}, new DataRequestUtil.ErrorResponseListener() {
					@Override
					public void errorResponse(String error) {
						mNearList.setVisibility(View.GONE);
						mNearLocationLayout.setVisibility(View.VISIBLE);
					}
				});
		}
	}

	/**
	 * Loads the line page's plan text. The 'aboutgj' response is a JSON array, and its first
	 * element's content is loaded into mLinePlan by Util.setWepViewData. mLineLayout stays hidden
	 * unless that content is non-empty; parse failures are swallowed and also leave it hidden.
	 */
	private void getLinePlan() {
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
        } else {
        	String url = ConfigureUtils.getUrl(api_data, "aboutgj");
        	mLineLayout.setVisibility(View.GONE);
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						JSONArray array = new JSONArray(response);
						String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
						if(!TextUtils.isEmpty(content)){
							Util.setWepViewData(mLinePlan, content);
							mLineLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
				    	}
				}
			}, null);
			
		}
	}

	/**
	 * Same as getLinePlan for the station page, from the 'gjzd' URL, showing mStationLayout only
	 * for non-empty content.
	 */
	private void getStationPlan() {
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
        } else {
        	String url = ConfigureUtils.getUrl(api_data, "gjzd");
        	mStationLayout.setVisibility(View.GONE);
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						JSONArray array = new JSONArray(response);
						String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
						if(!TextUtils.isEmpty(content)){
							Util.setWepViewData(mStationPlan, content);
							mStationLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
				    	}
				}
			}, null);
		}
	}

	/**
	 * Same as getLinePlan for the transfer page, from the 'gjhc' URL, showing mTransferLayout only
	 * for non-empty content.
	 */
	private void getTransferPlan() {
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
        } else {
        	String url = ConfigureUtils.getUrl(api_data, "gjhc");
        	mTransferLayout.setVisibility(View.GONE);
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					try {
						JSONArray array = new JSONArray(response);
						String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
						if(!TextUtils.isEmpty(content)){
							Util.setWepViewData(mTransferPlan, content);
							mTransferLayout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
				    	}
				}
			}, null);
		}
	}

	/**
	 * Fetches banner entries from 'gjpic', parses them with BusJsonUtil using fdb, and fills each
	 * built page's pager. It is called once, at the end of getContentView.
	 */
	private void getImg() {
		if(!Util.isConnected()){
			showToast(R.string.no_connection, 100);
        } else {
        	String url = ConfigureUtils.getUrl(api_data, "gjpic");
			mDataRequestUtil.request(url,new DataRequestUtil.SuccessResponseListener() {
				@Override
				public void successResponse(String response) {
					imgs = BusJsonUtil.getNewsBeanList(fdb, response);
					setImg(mLinePager);
					setImg(mStationPager);
					setImg(mTransferPager);
					// A page left out of gongjiao_column was never built, so its pager and divider
					// are null and skipped.
					if (bus_line_line != null)
						bus_line_line.setVisibility(View.VISIBLE);
					if (bus_station_line != null)
						bus_station_line.setVisibility(View.VISIBLE);
					if (bus_transfer_line != null)
						bus_transfer_line.setVisibility(View.VISIBLE);
				}
			}, null);
		}
	}

	/**
	 * Nothing changes when imgs is null or empty, or the pager's page was not built; the pager
	 * keeps its earlier state.
	 */
	private void setImg(MyViewPager pager) {
		if (pager != null && imgs != null && imgs.size() > 0) {
			// Each pager gets its own set of ImageViews because an Android view can belong to only
			// one parent.
			List<View> views = new ArrayList<View>();
			int size = imgs.size();
			for (int i = 0; i < size; i++) {
				NewsBean bean = imgs.get(i);
				ImageView img = new ImageView(mContext);				
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The bean is kept as the view's tag so the click handler can read its outlink.
				img.setTag(bean);
				ImageLoaderUtil.loadingImg(mContext, bean.getImg().getUrl(), img);
				views.add(img);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NewsBean b = (NewsBean) v.getTag();
						Go2Util.goTo(mContext, "", b.getOutlink(),"", null);
					}
				});

			}
			if (views.size() == 0) {
				pager.setVisibility(View.GONE);
			} else {
				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(new MyPagerAdapter(views));
			}
		}
	}

	/**
	 * The location button retries getLocation; the three shortcut buttons switch to the tab with
	 * key line, station or transfer.
	 */
	private void addNearViewListener() {
		mNearLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocation();
			}
		});

		mNearLineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPager("line");
			}
		});

		mNearStationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPager("station");
			}
		});
		
		mNearTransferBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPager("transfer");
			}
		});
	}

	/**
	 * Finds the first tab whose key equals tag and selects its page; if none matches, position
	 * stays 0. Example: with tags [near, line, transfer], 'station' selects page 0, the nearby
	 * page, and 'transfer' selects page 2.
	 */
	private void switchPager(String tag) {
		int position = 0;
		for (int i = 0, j = tags.size(); i < j; i++) {
			// The cast relies on each tab's tag being the String key, as getTags creates it.
			String tdTag = (String) tags.get(i).getTag();
			if (TextUtils.equals(tag, tdTag)) {
				position = i;
				break;
			}
		}
		dataView.getViewPager().setCurrentItem(position);
	}

	/**
	 * Emptying the input hides the suggestions; any other change requests new suggestions, one
	 * request per change.
	 */
	private void addLineViewListener() {
		mLineInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					mLineList.setVisibility(View.GONE);
					mLineQueryBtn.setVisibility(View.VISIBLE);
				} else {
					getLineSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(mLineAdapter != null){
					mLineList.setVisibility(View.GONE);
					mLineQueryBtn.setVisibility(View.VISIBLE);
					// Clearing the text fires onTextChanged with length 0; the adapter is
					// untouched, so getItem below still returns the tapped line.
					mLineInput.setText("");
					String name = mLineAdapter.getItem(arg2).toString();
					getLineResult(name);
				}
			}
		});

		mLineQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so an input of only spaces is rejected as empty.
				String text = mLineInput.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					showToast("线路名不可以为空", 100);
				} else {
					getLineResult(text);
				}
			}
		});
	}

	/**
	 * Same rules as the line page, for station names.
	 */
	private void addStationViewListener() {
		mStationInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
				} else {
					getStationSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(mStationAdapter != null){
					mStationList.setVisibility(View.GONE);
					mStationQueryBtn.setVisibility(View.VISIBLE);
					mStationInput.setText("");
					String name = mStationAdapter.getItem(arg2).toString();
					getStationResult(name);
				}
			}
		});

		mStationQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String stand = mStationInput.getText().toString().trim();
				if (TextUtils.isEmpty(stand)) {
					showToast("站台名不可以为空", 100);
				} else {
					getStationResult(stand);
				}
			}
		});
	}

	/**
	 * Both inputs share one suggestion list, and the focused input decides where a pick goes.
	 */
	private void addTransferViewListener() {
		mTransferStartInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				} else {
					getTransferSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTransferEndInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
				} else {
					getTransferSuggestions(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(mTransferAdapter != null){
					mTransferList.setVisibility(View.GONE);
					mTransferQueryBtn.setVisibility(View.VISIBLE);
					String name = mTransferAdapter.getItem(arg2).toString();
					// getJWD runs before setText and reads the response stored on the list tag,
					// the one that produced the tapped item. setText then fires the watcher, which
					// requests suggestions for the picked name and replaces that tag when they
					// arrive.
					getJWD(name);
					if (mTransferStartInput.hasFocus())
						mTransferStartInput.setText(name);
					if (mTransferEndInput.hasFocus())
						mTransferEndInput.setText(name);
				}
			}
		});

		mTransferChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String start = mTransferStartInput.getText().toString().trim();
				String end = mTransferEndInput.getText().toString().trim();
				// Nothing is swapped unless both fields are filled.
				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end))
					return;
				// Setting each text fires that input's watcher and a suggestion request.
				mTransferStartInput.setText(end);
				mTransferEndInput.setText(start);
				// The beans are swapped with the texts, so each stored station still matches its
				// field's name and getTransferResult keeps sending coordinates.
				BusStationBean bean = mTransferStartStation;
				mTransferStartStation = mTransferEndStation;
				mTransferEndStation = bean;
			}
		});

		mTransferQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops when the fragment is no longer attached to an activity.
				if(getActivity() == null)
					return;
				String start = mTransferStartInput.getText().toString().trim();
				String end = mTransferEndInput.getText().toString().trim();

				if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
					showToast("站点名不能为空", 0);
					return;
				}else if (start.equals(end)) {
					showToast("站点名不能一样", 0);
					return;
				}else{
					getTransferResult(start, end);
				}
			}
		});
	}
	
	/**
	 * Load callback of the nearby list; every call re-runs location whatever isRefresh says.
	 */
	@Override
	public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
		getLocation();
	}
	
	/**
	 * Opens the configured disclaimer URL when any page's disclaimer text is clicked; an empty URL
	 * is passed on as it is.
	 */
	private void openBusdeclareurl(){
		Go2Util.goTo(mContext, "", gongjiao_declareurl,"", null);
	}

}
