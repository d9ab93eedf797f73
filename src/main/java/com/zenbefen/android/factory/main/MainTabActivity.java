/*
 * Tab-based main screen built on MainActivity: it adds a TabMenuFragment to fragment_container and
 * routes module signs to it. onNewIntent keeps the newest intent, so onResume can forward a sign
 * from its "extra" bundle once. Back returns home when isMore is set and otherwise asks to exit.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.zenbefen.android.app.shaoguan.R;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TabMenuFragment;
import com.zenbefen.android.factory.util.Go2Util;

public class MainTabActivity extends MainActivity implements HomeEvent {
	/**
	 * Static and replaced by each onCreate, so it points at the newest instance's fragment.
	 */
	public static TabMenuFragment tabFragment;

	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabFragment = new TabMenuFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, tabFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getModuleDate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getModuleDate() {
		bundle = getIntent().getBundleExtra("extra");
		if (null != bundle) {
			String sign = bundle.getString("sign");
			gotoChild(sign);
			getIntent().putExtra("extra", "");
		}
	}

	@Override
	public void left2Right() {
	}

	@Override
	public void toHome() {
		isMore = false;
		// Putting the same tabFragment back into the container restores the tab view with fade-in
		// and slide-out animations.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fade_in, R.anim.slide_out_right)
				.replace(R.id.fragment_container, tabFragment).commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.d("app_factory", "isMore = " + isMore);
			if (isMore) {
				toHome();
			} else {
				MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system),
						getString(R.string.app_name));
			}
			// Back is always consumed; every other key returns false without reaching the base
			// handler.
			flag = true;
		}
		return flag;
	}

	@Override
	public void rightClick() {
		// Uses the inherited sign field, or the literal "sign" when that field is empty.
		Go2Util.goUserCenterActivity(mContext, TextUtils.isEmpty(sign) ? "sign" : sign);
	}

	@Override
	public void gotoChild(String sign) {
		if (!TextUtils.isEmpty(sign)) {
			tabFragment.switchModual(sign);
		}
	}

	public TabMenuFragment getTabFragment() {
		return tabFragment;
	}
}
