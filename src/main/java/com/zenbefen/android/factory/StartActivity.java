package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;

/**
 * 启动页: 显示欢迎页，然后本版本第一次打开时进引导页，否则进首页；存有启动广告(AD_PATH/ad.png)时在首页上显示它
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
		handler.postDelayed(go, WELCOME_TIME);
	}

	private void goNext() {
		String version = SharedPreferenceService.getInstance(this).get("APP_VERSION_NAME", "");
		if (!Variable.APP_VERSION_NAME.equals(version)) {
			Variable.IS_FIRST_OPEN = true;
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			startActivity(new Intent(this, ConfigureUtils.getMainActivity()));
			if (new File(Variable.AD_PATH, "ad.png").exists()) {
				startActivity(new Intent(this, AdLaunchActivity.class));
				overridePendingTransition(R.anim.anim_fade_in, 0);
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(go);
	}
}
