/*
 * Shows one city's weather page: a background image, hidden at first, under a pull-to-refresh
 * scroller that holds the inflated weather_city_view content. show, or a pull on the scroller,
 * runs load, which asks WeatherProcessor for the weather and the living indexes with mHandler as
 * the callback for both. The handler fills today's fields and one line per later day, or the index
 * lines, and stops the refresh. The horoscope section changes only when setAstrologyDataToView
 * gets a bean with a name.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.WeatherFragment;
import com.zenbefen.android.factory.bean.HoroscopeBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * One page of the weather module: a city's weather now and for the next days, its living indexes
 * (when show_information is "1"; a tap opens the index) and the horoscope the fragment hands in,
 * in a pull-to-refresh WeatherScrollerView over a background that the fragment fades in on scroll.
 */
public class WeatherCityView extends FrameLayout {
	/**
	 * Holds the content in its dataView; its refresh header is stopped by a network result or a
	 * failure.
	 */
	public WeatherScrollerView mWeatherScrollerView;
	private WeatherFragment mFragment;
	private String mCityName;
	/**
	 * Set by show and passed to the processor on every load, including the loads started by a
	 * pull.
	 */
	private FinalDb fdb;
	/**
	 * Set only by a network result, so a page that got only cached rows or a failure loads again
	 * on the next show.
	 */
	private boolean loaded;
	private WeatherProcessor mProcessor = new WeatherProcessor();

	private ImageView mWeatherBgImg, mIcon, mAstrologyImg, mAstrologySetting;
	private TextView mDate, mTemp, mBrief, mWind, mAstrologyText;
	private LinearLayout mDays, mIndexes;
	private View mAstrologyLayout;
	private RadioGroup mRadioGroup;

	public WeatherCityView(Context context, AttributeSet attrs, String cityName) {
		super(context, attrs);
		mCityName = cityName;
		mWeatherBgImg = new ImageView(context);
		mWeatherBgImg.setImageResource(R.drawable.weather_scroll_bg);
		mWeatherBgImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// Added first so it lies behind the scroller.
		mWeatherBgImg.setVisibility(View.INVISIBLE);
		addView(mWeatherBgImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWeatherScrollerView = new WeatherScrollerView(context);
		addView(mWeatherScrollerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Inflated against dataView only for its layout params; the next line attaches it at full
		// width and wrapped height.
		View content = LayoutInflater.from(context).inflate(R.layout.weather_city_view, mWeatherScrollerView.dataView, false);
		mWeatherScrollerView.dataView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mDate = (TextView) content.findViewById(R.id.weather_city_date);
		mIcon = (ImageView) content.findViewById(R.id.weather_city_icon);
		mTemp = (TextView) content.findViewById(R.id.weather_city_temp);
		mBrief = (TextView) content.findViewById(R.id.weather_city_brief);
		mWind = (TextView) content.findViewById(R.id.weather_city_wind);
		mDays = (LinearLayout) content.findViewById(R.id.weather_city_days);
		mIndexes = (LinearLayout) content.findViewById(R.id.weather_city_indexes);
		mAstrologyLayout = content.findViewById(R.id.weather_astrology_layout);
		mAstrologyImg = (ImageView) content.findViewById(R.id.weather_astrology_img);
		mAstrologySetting = (ImageView) content.findViewById(R.id.weather_astrology_setting);
		mAstrologyText = (TextView) content.findViewById(R.id.weather_astrology_text);
		mRadioGroup = (RadioGroup) content.findViewById(R.id.weather_astrology_group);

		mWeatherScrollerView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull reloads both the weather and the indexes; load more does nothing.
				load();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void setFragment(WeatherFragment fragment) {
		mFragment = fragment;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCityName() {
		return mCityName;
	}

	/** Loads the city's weather the first time the page is shown (cache first, then the server). */
	public void show(FinalDb fdb) {
		this.fdb = fdb;
		if (!loaded) {
			load();
		}
	}

	private void load() {
		// Two separate requests report to the same handler, so weather and index results are shown
		// independently and in whatever order they arrive.
		mProcessor.getWeather(fdb, mCityName, mHandler);
		mProcessor.getWeatherIndex(fdb, mCityName, mHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WeatherProcessor.WEATHER_OK:
				// Only a network result marks the page loaded and ends the pull. Cached rows are
				// shown while the refresh keeps running until the network answer or a failure.
				loaded = true;
				showWeather((List<WeatherBean>) msg.obj);
				mWeatherScrollerView.stopRefresh();
				break;
			case WeatherProcessor.WEATHER_CACHE:
				showWeather((List<WeatherBean>) msg.obj);
				break;
			// A failure keeps whatever was shown before and leaves loaded unchanged.
			case WeatherProcessor.WEATHER_FAIL:
				mWeatherScrollerView.stopRefresh();
				CustomToast.showToast(getContext(), "无法获取天气信息", 0);
				break;
			case WeatherProcessor.INDEX_OK:
				showIndexes((List<WeatherIndexBean>) msg.obj);
				break;
			}
		}
	};

	private void showWeather(List<WeatherBean> days) {
		// Needs a non-empty list: index 0 is today and fills the top fields, and days 1 to n-1
		// each become one text line.
		WeatherBean today = days.get(0);
		mDate.setText(today.getDate() + " " + today.getWeek());
		mTemp.setText(today.getTemp());
		mBrief.setText(today.getWeather_brief() + "  " + today.getTemp_range());
		mWind.setText(today.getWind());
		// The icon loads only when a first image url exists; otherwise the previous icon stays.
		if (today.getImage_url_list() != null && today.getImage_url_list().size() > 0) {
			ImageLoaderUtil.loadingImg(getContext(), today.getImage_url_list().get(0), mIcon, R.drawable.weather_icon_loading);
		}
		// Lines are rebuilt on each result, so a cache result followed by the network result does
		// not repeat them.
		mDays.removeAllViews();
		for (int i = 1; i < days.size(); i++) {
			WeatherBean day = days.get(i);
			mDays.addView(line(day.getWeek() + "    " + day.getWeather_brief() + "    " + day.getTemp_range()));
		}
	}

	private void showIndexes(final List<WeatherIndexBean> indexes) {
		mIndexes.removeAllViews();
		// Lines are cleared first, so when show_information is not "1" or the list is null the
		// section empties instead of keeping old lines.
		if (!"1".equals(WeatherFragment.show_information) || indexes == null) {
			return;
		}
		for (int i = 0; i < indexes.size(); i++) {
			// Copied to a final local for the click listener; a tap passes this position and the
			// whole list to the fragment.
			final int index = i;
			TextView line = line(indexes.get(i).getName() + "：" + indexes.get(i).getHint());
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mFragment.showIndex(index, indexes);
				}
			});
			mIndexes.addView(line);
		}
	}

	private TextView line(String text) {
		// mDays is passed only for layout params; callers add the line to mDays or mIndexes
		// themselves.
		TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.weather_line, mDays, false);
		tv.setText(text);
		return tv;
	}

	public RadioGroup getRadioGroup() {
		return mRadioGroup;
	}

	public ImageView getAstrology_img() {
		return mAstrologyImg;
	}

	public ImageView getAstrology_setting() {
		return mAstrologySetting;
	}

	public ImageView getWeatherBgImg() {
		return mWeatherBgImg;
	}

	public void setAstrologyDataToView(HoroscopeBean bean) {
		// A null bean, or one without a name, leaves the horoscope section as it was.
		if (bean == null || TextUtils.isEmpty(bean.getName())) {
			return;
		}
		mAstrologyLayout.setVisibility(View.VISIBLE);
		// Name and date on the first line, the five ratings on the second, the summary on the
		// third.
		mAstrologyText.setText(bean.getName() + "  " + bean.getDate() + "\n综合：" + bean.getAll() + "  爱情："
				+ bean.getLove() + "  工作：" + bean.getWork() + "  财运：" + bean.getMoney() + "  健康："
				+ bean.getHealth() + "\n" + bean.getSummary());
	}
}
