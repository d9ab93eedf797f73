/*
 * Keeps a static reference to the application and, through lifecycle callbacks, a list of every
 * activity from its creation to its destruction.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: 全局可取的Context，并记下打开着的页面，退出时一起关闭
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;
	/**
	 * Added in onActivityCreated and removed in onActivityDestroyed; MainApplication.exitApp
	 * finishes what it holds.
	 */
	protected List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Only the create and destroy callbacks are used; the other callbacks do nothing.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
