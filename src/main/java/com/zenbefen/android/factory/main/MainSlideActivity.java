/*
 * Main screen with left and right sliding menus: the left menu fragment and a template-dependent
 * right fragment are added at creation, and modules chosen by a sign string appear in the content
 * container. gotoChild builds or reuses one fragment per sign, caches it in fmap, closes the menus
 * and swaps the fragment in through replaceFragment. onNewIntent keeps the newest intent, so
 * onResume can open the module named in its "extra" bundle. A positive menuFirstShowTime opens the
 * left menu just after creation and closes it that many seconds later.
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
import com.zenbefen.android.factory.main.menu.MenuFrameLeftFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

public class MainSlideActivity extends BaseSlidingActivity  implements HomeEvent{

	/**
	 * Static reference set in onCreate and used by the runnables posted from onCreate and
	 * onPostCreate.
	 */
	public static SlidingMenu mSlidingMenu;
	public Fragment  mOldFragment;
	private MenuFrameLeftFragment mMenuFrameLeftFragment;
	Handler handler = new Handler();
	/**
	 * Fragment from the latest gotoChild; the posted runnable reads this field when it fires.
	 */
	Fragment curfragment;
	private HashMap<String, Fragment> fmap = new HashMap<>();
	private int time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_slide);
		mSlidingMenu = getSlidingMenu();
		initSlidingMenu();
		UmengUtil.umengUpdateAgent(this);
		time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
		// For example, "3" opens the menu from onPostCreate and calls showContent after 3000 ms; a
		// value of 0 or less does neither.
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
		// Replaces the stored intent so that getModuleDate in onResume reads the new extras.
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
			// Overwriting "extra" with a string makes getBundleExtra return null next time, so a
			// later resume does not navigate again.
			getIntent().putExtra("extra","");
			mMenuFrameLeftFragment.isWelcomeClick(true);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(time > 0){
			// Posting to the handler runs showMenu on a later pass of the main loop, after
			// onPostCreate returns.
			handler.post(new Runnable() {
	
			@Override
			public void run() {
				mSlidingMenu.showMenu(true);
			}
			});
		}
	}
	
	
	public void initSlidingMenu() {
		SlidingMenu menu = getSlidingMenu();
		menu.setShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_left);
		menu.setSecondaryMenu(R.layout.menu_frame_two);
		menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
		// The right menu's offset is 20% of Variable.WIDTH; for example, 216 for a width of 1080.
		menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.2));
		menu.setBehindScrollScale(0.43f);
		menu.setShadowWidth(20);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.66f);
		menu.invalidate();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		setBehindContentView(R.layout.menu_frame);
		mMenuFrameLeftFragment = new MenuFrameLeftFragment();
		ft.add(R.id.menu_frame, mMenuFrameLeftFragment);
		
		String userTemplateSet = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
		Fragment rightFragment;
		// Only templateset1 and templateset2 get the NewWX panel. Any other value, including the
		// default "templateset", gets the default one, and both receive the menu.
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
		// With the content showing, back goes to the default handling; with a menu open, it asks
		// to exit and consumes the key. The menu key toggles the menu but returns false.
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
	 * Resets the stored playback keys to empty strings, zone 0 and positions of -1, then runs the
	 * base teardown.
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
		// Home opens the left menu here rather than closing it.
		getSlidingMenu().showMenu();
	}

	@Override
	public void rightClick() {
		showSecondaryMenu();
	}

	@Override
	public void gotoChild(String sign) {
		if(TextUtils.isEmpty(sign)){
			getSlidingMenu().showContent();
		} else{
			UmengUtil.onEvent(mContext,sign);
			curfragment = fmap.get(sign);
			int timeDelay = 0;
			// A newly built fragment waits 350 ms unless the cache is empty; cached fragments and
			// the first one ever are posted with no delay.
			if(curfragment == null && fmap.size() != 0){
				timeDelay = 350;
			} 
			// If the cached fragment's arguments are null, oldSign stays "0". Any mismatch with
			// sign rebuilds the fragment and replaces its cache entry.
			String oldSign = "0";
			if (curfragment != null) {
				try{
					oldSign = curfragment.getArguments().getString("sign");
				} catch (Exception e) {
					
				}
			}
			if(curfragment== null || !TextUtils.equals(oldSign,sign)){
				curfragment = ConfigureUtils.getFragment(sign);
				// When no fragment is configured, a qrcode module calls Go2Util.gotoEWM and any
				// other module shows a toast; both return without closing the menu.
				if(curfragment == null){
					Map<String, String> data = ConfigureUtils.app_datas.get(sign);
					if(data != null && "qrcode".equals(data.get("ui"))){
						Go2Util.gotoEWM(mContext);
						return;
					} else {
						CustomToast.showToast(mContext, "该模块未配置", 100);
						return;
					}
				}
				fmap.put(sign, curfragment);
			}
			getSlidingMenu().showContent();
		    // The runnable reads curfragment when it fires, so a second gotoChild during the delay
		    // changes which fragment gets placed.
		    new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					replaceFragment(curfragment);
				}
			}, timeDelay);
		}
	}

	private void replaceFragment(Fragment fragment) {
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		if (fragment.isAdded()) {
			tran.show(fragment);
		} else {
			// A fragment not yet added replaces whatever is in sild_menu, and the swap goes on the
			// back stack.
			tran.replace(R.id.sild_menu, fragment);
			tran.addToBackStack(null);
			tran.commitAllowingStateLoss();
		}
	}
	
	
}
