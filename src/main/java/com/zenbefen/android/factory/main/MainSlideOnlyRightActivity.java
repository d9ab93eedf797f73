/*
 * Main screen whose content is a TopTabMenuFragment, with only a right sliding menu; module
 * navigation is passed to that tab fragment by sign. userTemplateSet picks the right panel as in
 * MainSlideActivity. onResume forwards a sign from the intent's "extra" bundle to gotoChild once
 * and then overwrites the bundle. A positive menuFirstShowTime only schedules showContent after
 * that many seconds, because onPostCreate opens no menu here.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.app.shaoguan.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

public class MainSlideOnlyRightActivity extends BaseSlidingActivity  implements HomeEvent{

	/**
	 * Static, set in onCreate and used by the delayed showContent runnable.
	 */
	public static SlidingMenu mSlidingMenu;
	
	/**
	 * Tab fragment placed in sild_menu; gotoChild relies on initSlidingMenu having created it.
	 */
	public TopTabMenuFragment tabFragment;

	Handler handler = new Handler();
	private int time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
		
		time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
		if(time > 0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mSlidingMenu.showContent();
				}
			}, time*1000);
		}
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
		UmengUtil.onResume(mContext);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.onPause(mContext);
	}
	
	private void getModuleDate() {
		bundle = getIntent().getBundleExtra("extra");
		if(null != bundle){
			String sign = bundle.getString("sign");
			gotoChild(sign);
			// Replacing the bundle with a string makes the next getBundleExtra return null, so
			// each sign is handled once.
			getIntent().putExtra("extra","");
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	
	public void initSlidingMenu() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setBehindContentView(R.layout.menu_frame);
		
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.RIGHT);
		// With margin touch mode, the menu opens only by dragging from the screen edge, not from
		// anywhere on the content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.invalidate();
		

		tabFragment = new TopTabMenuFragment();
		// Unlike MainSlideActivity, the tab fragment goes straight into the content container, and
		// menu_frame gets no fragment.
		ft.add(R.id.sild_menu, tabFragment);
		String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		Fragment rightFragment;
		// templateset1 and templateset2 use the NewWX right panel; every other value uses the
		// default one.
		if("templateset1".equals(userTemplateSet) || "templateset2".equals(userTemplateSet)){
			rightFragment = new MineRightForNewWXFragment(menu);
		} else {
			rightFragment = new MineRightForDefaultFragment(menu);
		}
		
		ft.add(R.id.menu_frame_two, rightFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// With the content showing, back goes to the default handling; with the menu open, it asks
		// to exit and consumes the key. The menu key toggles the menu and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!getSlidingMenu().isMenuShowing())
				return super.onKeyDown(keyCode, event);
			else
				MainApplication.getInstance().exitApp(this, getString(com.zenbefen.android.factory.R.string.confirm_exit_system),getString(R.string.app_name));
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (getSlidingMenu().isMenuShowing())
				toggle();
			else
				showMenu();
		}
		return flag;
	}
	
	/**
	 * Resets the stored playback values to empty strings, 0 and -1 before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		//退出时清理直播和点播对象
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		super.onDestroy();
	}
	
	@Override
	public void left2Right() {
		
	}

	@Override
	public void toHome() {
		// Home closes the menu here, unlike MainSlideActivity, where it opens the left menu.
		getSlidingMenu().showContent();
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}

	@Override
	public void gotoChild(String sign) {
		// Empty or null signs are ignored.
		if(!TextUtils.isEmpty(sign)){
			tabFragment.switchModualBySign(sign);
		} 
	}
	
	
}
