/*
 * Keeps one fragment per module sign, created on first show through ConfigureUtils.getFragment and
 * added to containerId, then shown or hidden in later transactions of the owner's fragment
 * manager. reset must be called when the owner's view is recreated, so old fragments are removed
 * and get rebuilt on the next show.
 */
package com.zenbefen.android.factory.main.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 菜单页里切换模块: 每个模块的页面(ConfigureUtils.getFragment)建一次，之后显示/隐藏
 */
class ModuleSwitcher {

	private final Fragment owner;
	private final int containerId;
	private final Map<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();

	ModuleSwitcher(Fragment owner, int containerId) {
		this.owner = owner;
		this.containerId = containerId;
	}

	/** 显示sign的模块，隐藏其它的；模块未配置时返回false */
	boolean show(String sign) {
		Fragment fragment = fragments.get(sign);
		FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
		if (fragment == null) {
			fragment = ConfigureUtils.getFragment(sign);
			// An unconfigured sign returns before any change, so the current module stays visible;
			// the begun transaction is not committed.
			if (fragment == null) {
				return false;
			}
			fragments.put(sign, fragment);
			ft.add(containerId, fragment);
		} else {
			ft.show(fragment);
		}
		for (Fragment other : fragments.values()) {
			if (other != fragment) {
				ft.hide(other);
			}
		}
		ft.commitAllowingStateLoss();
		return true;
	}

	void hideAll() {
		FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments.values()) {
			ft.hide(fragment);
		}
		ft.commitAllowingStateLoss();
	}

	/** 菜单页重建了视图: 去掉旧视图里的模块页面 */
	void reset() {
		if (fragments.isEmpty()) {
			return;
		}
		FragmentTransaction ft = owner.getFragmentManager().beginTransaction();
		for (Fragment fragment : fragments.values()) {
			ft.remove(fragment);
		}
		ft.commitAllowingStateLoss();
		fragments.clear();
	}
}
