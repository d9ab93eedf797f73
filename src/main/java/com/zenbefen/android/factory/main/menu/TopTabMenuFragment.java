/*
 * Builds one top tab per entry of ConfigureUtils.app_datas, keeping tabs and signs as parallel
 * lists, and routes clicks and onResume through switchModualBySign, which shows the module through
 * ModuleSwitcher and then recolours the tabs. currentSign outlives view rebuilds, so resuming
 * returns to the last module.
 */
package com.zenbefen.android.factory.main.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签首页: 每个模块一个标签，点标签显示那个模块
 */
public class TopTabMenuFragment extends Fragment {

	private List<TextView> tabs = new ArrayList<TextView>();
	private List<String> signs = new ArrayList<String>();
	private ModuleSwitcher switcher;
	private String currentSign;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_tab_menu_layout, null);
		LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.top_tab_bar);
		tabBar.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
		tabs.clear();
		signs.clear();
		for (final String sign : ConfigureUtils.app_datas.keySet()) {
			TextView tab = (TextView) inflater.inflate(R.layout.top_tab_item, tabBar, false);
			tab.setText(ConfigureUtils.app_datas.get(sign).get("name"));
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchModualBySign(sign);
				}
			});
			tabs.add(tab);
			signs.add(sign);
			tabBar.addView(tab);
		}
		// On a rebuilt view the kept switcher is reset so modules are added again to the new
		// container.
		if (switcher == null) {
			switcher = new ModuleSwitcher(this, R.id.top_tab_content);
		} else {
			switcher.reset();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentSign == null && !signs.isEmpty()) {
			currentSign = signs.get(0);
		}
		if (currentSign != null) {
			switchModualBySign(currentSign);
		}
	}

	/** 按sign切到模块的标签；未配置的提示 */
	public void switchModualBySign(String sign) {
		// A failed switch returns before currentSign and the colours change, so the previous tab
		// stays marked.
		if (!signs.contains(sign) || !switcher.show(sign)) {
			CustomToast.showToast(getActivity(), "该模块未配置", 100);
			return;
		}
		currentSign = sign;
		int selectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = signs.get(i).equals(sign);
			tabs.get(i).setSelected(selected);
			// Unselected tabs keep the selected RGB with alpha 0x99: 0xffffffff becomes
			// 0x99ffffff.
			tabs.get(i).setTextColor(selected ? selectedColor : (selectedColor & 0x00ffffff) | 0x99000000);
		}
	}
}
