/*
 * Hosts one module fragment in a page of its own. onCreate puts a container in the content and
 * fills it with the fragment that ConfigureUtils gives for sign; when there is none, it shows a
 * toast and closes. The swipe hooks pass left and right swipes on to a BaseSimpleFragment.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 在单独的页面里打开一个模块(参数里的sign)，例如底部标签首页"更多"里的模块
 */
public class ModuleActivity extends BaseActivity {

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The id must match the replace target below.
		container.setId(R.id.module_container);
		setContentView(container);
		mFragment = ConfigureUtils.getFragment(sign);
		if (mFragment == null) {
			CustomToast.showToast(this, "该模块未配置", 100);
			finish();
			return;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.module_container, mFragment).commit();
	}

	@Override
	protected void left2Right() {
		if (mFragment instanceof BaseSimpleFragment) {
			((BaseSimpleFragment) mFragment).left2Right();
		} else {
			// For any other fragment type, a left swipe just goes back.
			goBack();
		}
	}

	@Override
	protected void right2Left() {
		if (mFragment instanceof BaseSimpleFragment) {
			((BaseSimpleFragment) mFragment).right2Left();
		}
	}
}
