/*
 * Hosts a single web fragment that fills the content area, chosen from a configured sign or from
 * the web view style. Both onCreate and onNewIntent go through getModuleDate. It reads the
 * template's webViewStyle, takes the url from the "extra" bundle and picks a sign. gotoChild then
 * builds the fragment and replaces whatever was shown. HomeEvent swipe callbacks are forwarded to
 * the current fragment.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.widget.CustomToast;

public class WebActivity extends BaseActivity implements HomeEvent {

	private Bundle bundle;
	private String url, webstyle;
	private BaseSimpleFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getModuleDate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before getModuleDate, which reads getIntent(); otherwise the
		// previous intent's extras would be read again.
		setIntent(intent);
		getModuleDate();
	}

	private void getModuleDate() {
		webstyle = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "webViewStyle", "web");
		bundle = getIntent().getBundleExtra("extra");
		// The intent must carry an "extra" bundle, because getBundleExtra returns null without
		// one.
		url = bundle.getString("url");
		String sign ;
		// In OutLink style the incoming sign is ignored and "outlink" is looked up instead. With
		// the default "web" style, the bundle's own sign is used.
		if(TextUtils.equals(webstyle, "OutLink")){
			sign= "outlink";
		}else {
			sign = bundle.getString("sign");
		}
		gotoChild(sign);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key triggers goBack. Returning false leaves every
		// key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return false;
	}


	@Override
	public void left2Right() {
		// mFragment stays null until gotoChild runs, so swipes that arrive earlier are dropped.
		if(mFragment!=null){
			mFragment.left2Right();
		}
	}

	@Override
	public void right2Left() {
		if(mFragment!=null){
			mFragment.right2Left();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void toHome() {
		goBack();
	}
	@Override
	public void gotoChild(String sign) {
		// An empty sign skips the lookup; the fragment from an earlier call is already added and is not reused.
		mFragment = null;
		if (!TextUtils.isEmpty(sign)) {
			mFragment = (BaseSimpleFragment) ConfigureUtils.getFragment(sign);
		}

		if (mFragment == null) {
			if(TextUtils.equals(webstyle, "OutLink")){
				mFragment = new OutLinkFragment(url);
			}else {
				mFragment = new WebFragment(url);
			}
		}

		// Only the two built-in fragment types receive the intent bundle as arguments, with the
		// sign and url added under "sign" and "outLink". Configured fragments keep whatever
		// arguments they already had.
		if(mFragment instanceof  WebFragment || mFragment instanceof OutLinkFragment){
			bundle.putString("sign", sign);
			bundle.putString("outLink", url);
			mFragment.setArguments(bundle);
		}

		if (mFragment == null) {
			CustomToast.showToast(mContext, "该模块未配置", 100);
			goBack();
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, mFragment);
			// The replace is committed even after the state has been saved, for example when
			// onNewIntent arrives while the activity is stopped. In that case the change can be
			// lost on restore.
			ft.commitAllowingStateLoss();
		}

	}

}
