/*
 * Shows one WeatherCityView page per city in a SlideViewPager, with a row of dots marking the
 * current page and a horoscope panel for the chosen star sign. getContentView finds the pager,
 * creates the WeatherProcessor and then calls initView, which builds the city list and the pages;
 * checkIsTodayAstrology must come after this because it reads the current page. switchCity sets up
 * the selected page: the title, the today/tomorrow radio group and the sign images. getAstrology
 * first paints cached horoscope data and then requests fresh data, and both paths go through
 * mHandler to showAstrologyView. The add menu opens WeatherCityActivity; when it returns
 * RESULT_OK, all pages are rebuilt. A page's vertical scroll fades that page's background image
 * in.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.WeatherScrollListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.HoroscopeJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WeatherCityView;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeatherFragment extends BaseSimpleFragment implements ModuleBackEvent, WeatherScrollListener {
	protected final int MENU_Add = 2;
	private List<WeatherCityView> views;
	private List<String> cities;
	private SlideViewPager viewPager;
	private TextView mCursorTextView;
	private ImageView mWeatherBg;
	private ImageView alpha_bg;
	private String currentCityName = "";  // 当前城市
	private WeatherProcessor weatherProcessor;
	
	private boolean isCanScrollToRight = true;  // 当前城市是否可以向右滑动

	@Override
	@SuppressLint("InflateParams") protected View getContentView(LayoutInflater inflater) {
		
		mContentView = (RelativeLayout) inflater.inflate(R.layout.weather, null);
		mContentView.setBackgroundColor(Color.TRANSPARENT);

		show_information = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_information", "weather/show_information", "");
		// getAstrology loads a horoscope only when this setting equals "1".
		show_astrology = ConfigureUtils.getMultiValue(api_data, ConfigureUtils.api_map, "show_constellation", "weather/show_constellation", "");
		

		
		viewPager = (SlideViewPager) mContentView.findViewById(R.id.weather_pager);
		// a swipe on the city pages turns the page, not the side menu
		ConfigureUtils.addIngoreView(viewPager);
		alpha_bg = (ImageView) mContentView.findViewById(R.id.weather_bg2);
		// The overlay is hidden on releases below Honeycomb; onScrollChanged uses setAlpha, which
		// it only calls on Honeycomb and later.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			alpha_bg.setVisibility(View.GONE);
		}else{
			alpha_bg.setVisibility(View.VISIBLE);
		}
		// Loads weather.png from Variable.AD_PATH into the overlay, with R.drawable.weather_bg as
		// the fallback image.
		ImageLoaderUtil.loadingImg(mContext, new File(Variable.AD_PATH, "weather.png"), alpha_bg, R.drawable.weather_bg);
		mCursorTextView = (TextView) mContentView.findViewById(R.id.cursor_point);
		weatherProcessor = new WeatherProcessor();
		initView();
		checkIsTodayAstrology();
		getAstrology();
		return mContentView;
	}

	@Override
	protected boolean isBelowActionBar() {
		return false;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		actionBar.setActionView(R.drawable.navbar_icon_modules_reversed_selector);
		actionBar.addMenu(MENU_Add, R.drawable.navbar_icon_add_selector);
		actionBar.setTitleColor(Color.WHITE);
		actionBar.setBackgroundColor(Color.TRANSPARENT);
		actionBar.setDividerColor(Color.TRANSPARENT);
		actionBar.removeMenu(MENU_USER);
		
		// Inside ModuleActivity or WeatherActivity, the action view becomes a back icon and the
		// system bar tint is switched on.
		if (getActivity() instanceof ModuleActivity || getActivity() instanceof WeatherActivity) {
			actionBar.setActionView(R.drawable.nav_back_reversed_selector);
			Util.enabledSystemBarTintManager(tintManager, getActivity(), layout_2, true);
		}
		if(cities.size() != 0 || cities != null){
			actionBar.setTitle(cities.get(0));
		}
	}

	
	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		
		switch (mid) {
		case MENU_Add:
			// An empty "city_list" extra is sent; WeatherCityActivity loads its own list from
			// WeatherProcessor. The request code MENU_Add is what onActivityResult uses to rebuild
			// the pages.
			Intent intent = new Intent(mContext, WeatherCityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("city_list", new ArrayList<String>());
			intent.putExtras(bundle);
			startActivityForResult(intent, MENU_Add);
			break;

		default:
			break;
		}
		
	}


	private Handler handler = new Handler();
	private void initView() {
		// The list falls back from the stored cities to the customer cities, then to
		// Variable.CITY_NAME, then to a fixed default city, so initView always ends with at least
		// one page.
		cities = weatherProcessor.getAllCities();
		if(cities.size() == 0){
			cities = weatherProcessor.getCustomerCities();
		}
		
		if(cities.size() == 0){
			if(!TextUtils.isEmpty(Variable.CITY_NAME)){
				cities.add(Variable.CITY_NAME);
			}else{
				cities.add("南京");
			}
		}

		views = new ArrayList<WeatherCityView>();
		for (int i = 0; i < cities.size(); i++) {
			// Each page gets this fragment and this scroll listener, so scrolling a page reaches
			// onScrollChanged.
			WeatherCityView weatherCityView = new WeatherCityView(mActivity, null, cities.get(i));
			weatherCityView.setFragment(this);
			weatherCityView.mWeatherScrollerView.setWeatherScrollListener(this);
			weatherCityView.setCityName(cities.get(i));
			views.add(weatherCityView);
		}
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				switchCity(position);
				scrollPoint(position);
				
				// The horoscope for the new page is reloaded one second after the page changes.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getAstrology();
					}
				}, 1000);
				
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}

		});
		
		viewPager.setAdapter(new ViewPagerAdapter());
		
		// After a rebuild, the page for currentCityName is selected again. Example: cities [A, B,
		// C] and currentCityName B give pos 1; a name that is not found gives pos 0.
		if (views.size() > 0) {
			int pos = 0;
			if(!TextUtils.isEmpty(currentCityName)){
				for (int i = 0; i < cities.size(); i++) {
					if (currentCityName.equals(cities.get(i))) {
						pos = i;
						break;
					}
				}
			}
			switchCity(pos);
		}
		
		scrollPoint(viewPager.getCurrentItem());
		
	}
	
	
	/**
	 * The message code that mHandler turns into showAstrologyView.
	 */
	private final int GET_ASTROLOGY_OK = 16384;
	
	/**
	 * Created on the thread that builds the fragment, so network callbacks can send updateUI
	 * messages and the painting runs on that thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ASTROLOGY_OK:
				showAstrologyView();
				break;
			}
		}
	};
	

	private void updateUI(int cmd){
		Message msg = new Message();
		msg.what = cmd;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Paints only the page currently shown, using the index and horoscopeBean fields that
	 * getAstrology last set.
	 */
	private void showAstrologyView(){
		checkIsTodayAstrology();
		
		Drawable drawable = getAstrologyDrawable(index);
		WeatherCityView view = views.get(viewPager.getCurrentItem());
		ImageView astro_img = view.getAstrology_img();
		astro_img.setImageDrawable(drawable);
		view.setAstrologyDataToView(horoscopeBean);
	}
	

	private void switchCity(int pos) {
		// show(fdb) is given the fragment's fdb each time the page is selected.
		views.get(pos).show(fdb);

		WeatherCityView view = views.get(pos);
		RadioGroup radioGroup = view.getRadioGroup();
		// The listener is set again on every selection. Choosing today or tomorrow changes
		// isTodayAstrology, which all pages share, and reloads the horoscope.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.today_astrology){
					isTodayAstrology = true;
				}else if(checkedId == R.id.tomorrow_astrology){
					isTodayAstrology = false;
				}
				getAstrology();
			}
		});
		
		ImageView astrology_setting = view.getAstrology_setting();
		ImageView astrology_img = view.getAstrology_img();
		// The sign image and the settings icon both open AstrologyActivity with request code
		// 0x0000006f, and onActivityResult reloads the horoscope for that code.
		astrology_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AstrologyActivity.class);
				startActivityForResult(intent, 0x0000006f);
			}
		});
		astrology_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AstrologyActivity.class);
				startActivityForResult(intent, 0x0000006f);
			}
		});
		currentCityName = views.get(pos).getCityName();
		// From here on, onScrollChanged fades this page's background image.
		mWeatherBg = views.get(pos).getWeatherBgImg();
		actionBar.setTitle(currentCityName);
		viewPager.setCurrentItem(pos);
	}

	/**
	 * Serves the prebuilt views list directly, so instantiateItem only attaches an existing page.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and attach every page again whenever the adapter
			// is notified of a change.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page stored at that position while the position is still in views;
			// otherwise it removes the object the pager passed in.
			if (position < views.size()) {
				((ViewPager) container).removeView(views.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A page that already has a parent is returned without adding it a second time.
			if (view.getParent() == null) {
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

	}

	
	public void getAstrology(){
		String fun = "";
		if(isTodayAstrology){
			fun = "day";
		}else{
			fun = "tomorrow";
		}
		if("1".equals(show_astrology)){
			DBListBean b = Util.find(fdb, DBListBean.class, AstrologyActivity.GET_ASTROLOGY_URL);
			if(b != null){
				// The chosen sign is stored as text in the row kept under
				// AstrologyActivity.GET_ASTROLOGY_URL; without a stored row, index keeps its last
				// value.
				index = Integer.parseInt(b.getData());
			}
			if(!TextUtils.isEmpty(ConfigureUtils.getMultiValue(api_data, "constellation", ""))){
				url = ConfigureUtils.getUrl(api_data,"constellation");
			}else{
				url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/constellation");
			}
			// The request sends index plus one. Example: index 0 with today selected adds
			// "&id=1&fun=day".
			url += "&id=" + (index + 1) + "&fun=" + fun;
			
			try {
				// Cached data for this exact URL is shown first, and the network request that
				// follows overwrites it when it succeeds.
				DBListBean bean = Util.find(fdb, DBListBean.class, url);
				if(bean != null){
					beanList = HoroscopeJsonUtil.getHoroscopeList(bean.getData());
					if (beanList != null){
						horoscopeBean = beanList.get(0);
						updateUI(GET_ASTROLOGY_OK);
					}
				}
				mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
					
					@Override
					public void successResponse(String response) {
						try {
							if(ValidateHelper.isValidData(mActivity, response)){
								// A valid response is stored under the URL, so the next call can
								// show it from the cache.
								Util.save(fdb, DBListBean.class, response, url);
								beanList = HoroscopeJsonUtil.getHoroscopeList(response);
								horoscopeBean = beanList.get(0);
								updateUI(GET_ASTROLOGY_OK);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}, new DataRequestUtil.ErrorResponseListener() {
					
					@Override
					public void errorResponse(String error) {
						CustomToast.showToast(mContext, "无法获取天气信息", 0);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private String url = "";
	private String show_astrology = "";
	private Drawable getAstrologyDrawable(int index){
		Drawable drawable = null;
		 // An index of -1 is treated as 0. The values 0 to 11 choose the sign images in the order
		 // of the cases below, and any other value returns null.
		 switch (index == -1 ? 0 : index) {
		case 0:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_aquarius_2x);
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_pisces_2x);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_aries_2x);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_taurus_2x);
			break;
		case 4:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_gemini_2x);
			break;
		case 5:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_cancer_2x);
			break;
		case 6:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_leo_2x);
			break;
		case 7:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_virgo_2x);
			break;
		case 8:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_libra_2x);
			break;
		case 9:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_scorpio_2x);
			break;
		case 10:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_sagittarius_2x);
			break;
		case 11:
			drawable = getResources().getDrawable(R.drawable.weather_astrology_capricorn_2x);
			break;
		default:
			break;
		}
		
		return drawable;
	}
	
	
	private void checkIsTodayAstrology(){
		// Sets the radio buttons on the current page to match isTodayAstrology.
		WeatherCityView view = views.get(viewPager.getCurrentItem());
		RadioButton today_astro = (RadioButton)view.findViewById(R.id.today_astrology);
		RadioButton tomorrow_astro = (RadioButton)view.findViewById(R.id.tomorrow_astrology);
		if(isTodayAstrology){
			today_astro.setChecked(true);
		}else{
			tomorrow_astro.setChecked(true);
		}
	}
	
	/**
	 * The selected sign index that getAstrology reads from the stored setting and
	 * getAstrologyDrawable turns into an image.
	 */
	private int index = 0;
	
	private List<HoroscopeBean> beanList = new ArrayList<HoroscopeBean>();
	private HoroscopeBean horoscopeBean = new HoroscopeBean();
	private boolean isTodayAstrology = true;  //默认不显示明天星座
	
	public static String show_information = "";
	public void showIndex(int index, List<WeatherIndexBean> mIndexList){
		WeatherIndexBean bean = null;
		// Opens the detail screen only when index is below the list size; otherwise nothing
		// happens.
		if (mIndexList != null && mIndexList.size() > 0)
			if (index < mIndexList.size()) {
				bean = mIndexList.get(index);
			}
		if (bean != null) {
			Intent intent = new Intent(mContext, WeatherIndexActivity.class);
			intent.putExtra("name", bean.getName());
			intent.putExtra("hint", bean.getHint());
			intent.putExtra("des", bean.getDes());
			intent.putExtra("img", bean.getImgUrl());
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adding a city rebuilds all pages and loads the horoscope again; returning from the sign
		// picker only reloads the horoscope.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == MENU_Add){
				initView();	
				checkIsTodayAstrology();
				getAstrology();
			}else if(requestCode == 0x0000006f){
				checkIsTodayAstrology();
				getAstrology();
			}
		}
	}
	
	@Override
	public void back() {
		// scrollPoint sets isCanScrollToRight only on the first page, so on any other page back
		// does nothing.
		if(isCanScrollToRight){
			super.back();
		}
	}
	
	//-----------------------以上是星座相关---------------------------------
	
	
	
	@Override
	@SuppressLint("NewApi")
	public void onScrollChanged(ScrollView scrollView, int x, int y, int oldl, int oldt) {
		// The fade grows with the scroll offset. Example: y = 300 with Variable.HEIGHT = 1200
		// gives an alpha of 0.25. An invisible image is made visible first.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && mWeatherBg != null) {
			if (View.INVISIBLE == mWeatherBg.getVisibility()) {
				mWeatherBg.setVisibility(View.VISIBLE);
			}
			mWeatherBg.setAlpha((float) y / Variable.HEIGHT);
		}
	}
	

	private void scrollPoint(int new_position){
		// Only page 0 lets back() through.
		if(new_position == 0){
			isCanScrollToRight = true;
		}else{
			isCanScrollToRight = false;
		}
		
		if(cities != null && cities.size() > 1){
			mCursorTextView.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			// One dot is added per city, and only the dot at new_position gets the colour #ffffff.
			// Example: three cities at position 1 make the middle dot white. With one city the
			// dots are hidden.
			for (int i = 0; i < cities.size(); i++) {
				builder.append("<font color='" + (new_position == i ? "#ffffff" : "") + "'>● </font>");
			}
			mCursorTextView.setText(Html.fromHtml(builder.toString()));
		}else{
			mCursorTextView.setVisibility(View.GONE);
		}
	}

}
