/*
 * Shows a splash screen, then after WELCOME_TIME sends the user on once. goNext compares the
 * stored version name with the running one to choose the guide or the main screen, and may put the
 * launch-ad screen over the main one. saveAd then starts a background download of the configured
 * ad so it is there next launch. onDestroy removes the pending runnable so goNext does not run
 * after the activity has gone.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 启动页: 显示欢迎页，然后本版本第一次打开时进引导页，否则进首页；存有启动广告(AD_PATH/ad.png)时在首页上显示它，
 * 并下载配置里的广告给下次启动
 */
public class StartActivity extends Activity {

	/** 欢迎页停留的毫秒数 */
	public static final long WELCOME_TIME = 1500;

	private Handler handler = new Handler();
	private Runnable go = new Runnable() {

		@Override
		public void run() {
			goNext();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		findViewById(R.id.start_layout).setBackgroundColor(
				ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4"));
		((TextView) findViewById(R.id.start_name)).setText(ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
				"app_name", getString(com.zenbefen.android.app.shaoguan.R.string.app_name)));
		// onDestroy removes this runnable if it has not run yet.
		handler.postDelayed(go, WELCOME_TIME);
	}

	private void goNext() {
		String version = SharedPreferenceService.getInstance(this).get("APP_VERSION_NAME", "");
		// Any stored value that differs from the running version name sends the user to the guide
		// and marks this as a first open.
		if (!Variable.APP_VERSION_NAME.equals(version)) {
			Variable.IS_FIRST_OPEN = true;
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			startActivity(new Intent(this, ConfigureUtils.getMainActivity()));
			// Started after the main screen so the ad sits on top of it; the file exists only if
			// an earlier launch downloaded it.
			if (new File(Variable.AD_PATH, "ad.png").exists()) {
				startActivity(new Intent(this, AdLaunchActivity.class));
				overridePendingTransition(R.anim.anim_fade_in, 0);
			}
		}
		// Runs on both paths, so the ad image is fetched again on every launch, the first open
		// included.
		saveAd();
		finish();
	}

	/** 配置里的启动广告(ad_picture、ad_link)下载到AD_PATH/ad.png，链接存在AD_LINK，下次启动时显示 */
	private void saveAd() {
		String picture = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "ad_picture", "");
		if (TextUtils.isEmpty(picture)) {
			return;
		}
		final String link = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "ad_link", "");
		final SharedPreferenceService preferences = SharedPreferenceService.getInstance(this);
		// Written straight to the path the next launch checks; AD_LINK is stored only when the
		// download succeeds.
		new FinalHttp().download(picture, new File(Variable.AD_PATH, "ad.png").getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				preferences.put("AD_LINK", link);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(go);
	}
}
