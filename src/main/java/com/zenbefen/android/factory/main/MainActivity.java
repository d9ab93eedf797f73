/*
 * Base screen that registers itself with MainApplication, inflates main_fragment_layout and
 * forwards create, resume and pause to UmengUtil; MainTabActivity extends it.
 */
package com.zenbefen.android.factory.main;

import android.os.Bundle;

import com.zenbefen.android.app.shaoguan.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.util.UmengUtil;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setActivity(this);
		setContentView(R.layout.main_fragment_layout);
		UmengUtil.umengUpdateAgent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPause(this);
	}

}
