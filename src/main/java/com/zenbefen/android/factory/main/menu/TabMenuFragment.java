/*
 * Builds a bottom tab bar: the first getTabCount signs of ConfigureUtils.app_datas become tabs
 * and, when there are more, a MORE tab opens a list of the rest. Tab clicks and onResume go
 * through select, which recolours the tabs and either shows a module through ModuleSwitcher or
 * hides all modules and shows the list. switchModual selects tab modules in place and opens the
 * others in ModuleActivity. currentSign outlives view rebuilds, so onResume reselects the last
 * tab.
 */
package com.zenbefen.android.factory.main.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部标签首页: 前几个模块各占一个标签，模块多时最后一个标签"更多"列出其余模块(在单独的页面里打开)
 */
public class TabMenuFragment extends Fragment {

	/**
	 * Sign of the more tab; select compares with equals, so it must differ from every module sign
	 * or that module would open the more list.
	 */
	private static final String MORE = "";

	private List<String> tabSigns = new ArrayList<String>();
	private List<View> tabs = new ArrayList<View>();
	private View moreList;
	private ModuleSwitcher switcher;
	private String currentSign;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_menu_layout, null);
		LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.tab_bar);
		// menuHeight from the template, default 50, converted by Util.toDip; the same value later
		// pads the bottom of the more list by the bar's height.
		int height = Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 50));
		tabBar.getLayoutParams().height = height;
		tabBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBackground", "#ffffff"));

		List<String> signs = new ArrayList<String>(ConfigureUtils.app_datas.keySet());
		// Precondition: count must not exceed the number of signs, or signs.get throws in the
		// loop.
		int count = ConfigureUtils.getTabCount();
		tabSigns.clear();
		tabs.clear();
		for (int i = 0; i < count; i++) {
			addTab(inflater, tabBar, signs.get(i), ConfigureUtils.app_datas.get(signs.get(i)).get("name"));
		}
		LinearLayout moreItems = (LinearLayout) view.findViewById(R.id.tab_more_items);
		// Example: six signs and a count of four give four module tabs, a fifth MORE tab and two
		// rows in the more list.
		if (signs.size() > count) {
			addTab(inflater, tabBar, MORE, getString(R.string.tab_more));
			for (int i = count; i < signs.size(); i++) {
				addMoreItem(inflater, moreItems, signs.get(i));
			}
		}
		moreList = view.findViewById(R.id.tab_more_list);
		((ViewGroup) moreList).setPadding(0, 0, 0, height);

		// The switcher outlives the view; on a rebuilt view reset drops fragments from the old
		// container so show adds them to the new one.
		if (switcher == null) {
			switcher = new ModuleSwitcher(this, R.id.tab_content);
		} else {
			switcher.reset();
		}
		return view;
	}

	private void addTab(LayoutInflater inflater, LinearLayout tabBar, final String sign, String name) {
		View tab = inflater.inflate(R.layout.tab_menu_item, tabBar, false);
		((TextView) tab.findViewById(R.id.tab_name)).setText(name);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select(sign);
			}
		});
		tabSigns.add(sign);
		tabs.add(tab);
		tabBar.addView(tab);
	}

	private void addMoreItem(LayoutInflater inflater, LinearLayout items, final String sign) {
		TextView item = (TextView) inflater.inflate(R.layout.tab_more_item, items, false);
		item.setText(ConfigureUtils.app_datas.get(sign).get("name"));
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchModual(sign);
			}
		});
		items.addView(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume picks the first tab; later resumes rerun select on the current one.
		if (currentSign == null && !tabSigns.isEmpty()) {
			currentSign = tabSigns.get(0);
		}
		if (currentSign != null) {
			select(currentSign);
		}
	}

	/** 标签: 显示模块或"更多"列表 */
	private void select(String sign) {
		currentSign = sign;
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = tabSigns.get(i).equals(sign);
			tabs.get(i).setSelected(selected);
			((TextView) tabs.get(i).findViewById(R.id.tab_name)).setTextColor(selected ? ConfigureUtils.getMultiColor(
					ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4") : 0xff888888);
		}
		if (MORE.equals(sign)) {
			switcher.hideAll();
			moreList.setVisibility(View.VISIBLE);
		} else {
			moreList.setVisibility(View.GONE);
			if (!switcher.show(sign)) {
				CustomToast.showToast(getActivity(), "该模块未配置", 100);
			}
		}
	}

	/** 按sign打开模块: 标签上的切到那个标签，"更多"里的在单独的页面里打开，未配置的提示 */
	public void switchModual(String sign) {
		Map<String, String> module = ConfigureUtils.app_datas.get(sign);
		// Both a config entry and a fragment are required; modules outside the tabs never pass
		// through ModuleSwitcher, so this is their only check.
		if (module == null || ConfigureUtils.getFragment(sign) == null) {
			CustomToast.showToast(getActivity(), "该模块未配置", 100);
		} else if (tabSigns.contains(sign)) {
			select(sign);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString(Constants.SIGN, sign);
			Intent intent = new Intent(getActivity(), ModuleActivity.class);
			intent.putExtra(Constants.EXTRA, bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
