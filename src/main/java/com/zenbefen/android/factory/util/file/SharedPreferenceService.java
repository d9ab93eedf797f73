/*
 * This single shared instance reads and writes the private "app_settings" preferences. Every put
 * commits at once on the calling thread, and every get falls back to the given default.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好设置存取
 */
public class SharedPreferenceService {

	private static final String NAME = "app_settings";
	private static SharedPreferenceService mInstance;
	private Context appContext;
	private SharedPreferences sp;

	private SharedPreferenceService(Context context) {
		// It keeps the application context rather than the caller's, so the shared instance does
		// not hold on to an activity.
		appContext = context.getApplicationContext();
		sp = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceService getInstance(Context context) {
		// The instance is rebuilt only when the application context has changed.
		if (mInstance == null || mInstance.appContext != context.getApplicationContext()) {
			mInstance = new SharedPreferenceService(context);
		}
		return mInstance;
	}

	public void put(String key, String value) {
		// commit writes to disk synchronously, and its boolean result is not checked.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void put(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String get(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long get(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
