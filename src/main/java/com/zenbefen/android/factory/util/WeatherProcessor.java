package com.zenbefen.android.factory.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.bean.WeatherIndexBean;
import com.zenbefen.android.factory.variable.Variable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Keeps the chosen weather cities (FinalDb, key CITIES, as "a, b, c") and loads a city's weather
 * and living indexes (api weather/weather and weather/index, selected by city_name). Loads report
 * to the handler: WEATHER_CACHE then WEATHER_OK with the city's List&lt;WeatherBean&gt; (today first),
 * WEATHER_FAIL when the request fails, INDEX_OK with the List&lt;WeatherIndexBean&gt;.
 */
public class WeatherProcessor {
	/**
	 * Handler message codes. obj holds a List for WEATHER_CACHE, WEATHER_OK and INDEX_OK, and the
	 * failure text for WEATHER_FAIL.
	 */
	public static final int WEATHER_OK = 1;
	public static final int WEATHER_FAIL = 2;
	public static final int WEATHER_CACHE = 3;
	public static final int INDEX_OK = 4;
	public static final String CITIES = "weather_cities";

	private FinalDb db;

	public WeatherProcessor() {
		db = FinalDb.create(BaseApplication.getInstance(), Variable.DATABASE_NAME, Variable.IS_DEBUG,
				Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				});
	}

	/** The chosen cities in page order; empty when none was kept. */
	public List<String> getAllCities() {
		DBListBean bean = Util.find(db, DBListBean.class, CITIES);
		// No kept row reads as no cities.
		return split(bean == null ? "" : bean.getData());
	}

	/** The cities the configuration offers before the user chooses (weather/customer_cities). */
	public List<String> getCustomerCities() {
		return split(ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "weather/customer_cities", ""));
	}

	/** Keeps the cities, given as "a, b, c". */
	public void addAllCities(String cities) {
		Util.save(db, DBListBean.class, cities, CITIES);
	}

	/** Removes the city from the kept list (the offered one while none is kept): 1 when removed. */
	public int delCity(String city) {
		// With nothing kept, the offered cities are edited instead and the rest are then kept.
		// From then on the offered list no longer applies.
		List<String> cities = getAllCities();
		if (cities.isEmpty()) {
			cities = getCustomerCities();
		}
		if (!cities.remove(city)) {
			return 0;
		}
		// List.toString gives "[a, c]", and dropping the brackets leaves "a, c", which split reads
		// back. Removing the last city stores "", so the offered cities show again.
		String joined = cities.toString();
		addAllCities(joined.substring(1, joined.length() - 1));
		return 1;
	}

	/** The weather of the first city the weather pages show. */
	public void getWeather(FinalDb fdb, Handler handler) {
		List<String> cities = getAllCities();
		if (cities.isEmpty()) {
			cities = getCustomerCities();
		}
		// Falls back to Variable.CITY_NAME when neither list has a city.
		getWeather(fdb, cities.isEmpty() ? Variable.CITY_NAME : cities.get(0), handler);
	}

	public void getWeather(final FinalDb fdb, String city, final Handler handler) {
		// The full URL is the cache key, so each city has one cached answer per endpoint.
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/weather") + "&city_name=" + encode(city);
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		// The cached list goes out first. The network result follows as WEATHER_OK or
		// WEATHER_FAIL.
		if (bean != null) {
			handler.obtainMessage(WEATHER_CACHE, JSON.parseArray(bean.getData(), WeatherBean.class)).sendToTarget();
		}
		DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				List<WeatherBean> list = null;
				try {
					list = JSON.parseArray(response, WeatherBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty or unparsable answer fails without overwriting the cache, so only
				// answers that parse to a non-empty list are cached.
				if (list == null || list.isEmpty()) {
					handler.obtainMessage(WEATHER_FAIL, response).sendToTarget();
					return;
				}
				Util.save(fdb, DBListBean.class, response, url);
				handler.obtainMessage(WEATHER_OK, list).sendToTarget();
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				handler.obtainMessage(WEATHER_FAIL, error).sendToTarget();
			}
		});
	}

	public void getWeatherIndex(final FinalDb fdb, String city, final Handler handler) {
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather/index") + "&city_name=" + encode(city);
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			// The cached and the fresh answer both use INDEX_OK, so the handler can receive it
			// twice.
			handler.obtainMessage(INDEX_OK, JSON.parseArray(bean.getData(), WeatherIndexBean.class)).sendToTarget();
		}
		DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// A parse failure sends nothing and keeps the old cache.
					List<WeatherIndexBean> list = JSON.parseArray(response, WeatherIndexBean.class);
					Util.save(fdb, DBListBean.class, response, url);
					handler.obtainMessage(INDEX_OK, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	private static String encode(String city) {
		try {
			return URLEncoder.encode(city, "UTF-8");
		} catch (Exception e) {
			return city;
		}
	}

	private static List<String> split(String cities) {
		List<String> list = new ArrayList<String>();
		// Entries are trimmed and blanks are dropped: " a,,b " gives [a, b], and "" gives an empty
		// list.
		for (String city : cities.split(",")) {
			if (!TextUtils.isEmpty(city.trim())) {
				list.add(city.trim());
			}
		}
		return list;
	}
}
