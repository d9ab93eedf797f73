/*
 * Builds one menu row per entry of ConfigureUtils.app_datas in its key order, keeping items and
 * signs as parallel lists so index i of one matches index i of the other. A row click or the first
 * onResume calls open, which marks only the matching row selected and hands the sign to the
 * activity, which must implement HomeEvent. isWelcomeClick has to be called before the first
 * onResume to stop the first module opening by default.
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
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单: 列出配置的模块，点一项由首页打开那个模块。首次显示时打开第一个模块，
 * 除非首页已按传入的sign(欢迎页点击)打开了模块。
 */
public class MenuFrameLeftFragment extends Fragment {

	private List<View> items = new ArrayList<View>();
	private List<String> signs = new ArrayList<String>();
	private boolean welcomeClick = false;
	private boolean started = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_menu_layout, null);
		view.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "menuBackground", "#2b3a4a"));
		((TextView) view.findViewById(R.id.left_menu_title)).setText(ConfigureUtils.getMultiValue(ConfigureUtils.config_map,
				"app_name", getString(com.zenbefen.android.app.shaoguan.R.string.app_name)));
		LinearLayout list = (LinearLayout) view.findViewById(R.id.left_menu_items);
		// Cleared because onCreateView can run again on the same instance; without it old rows
		// would remain and the index pairing with the new views would break.
		items.clear();
		signs.clear();
		for (final String sign : ConfigureUtils.app_datas.keySet()) {
			TextView item = (TextView) inflater.inflate(R.layout.left_menu_item, list, false);
			item.setText(ConfigureUtils.app_datas.get(sign).get("name"));
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					open(sign);
				}
			});
			items.add(item);
			signs.add(sign);
			list.addView(item);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// started limits the default opening to once per instance, not every return to the
		// foreground.
		if (!started) {
			started = true;
			if (!welcomeClick && !signs.isEmpty()) {
				open(signs.get(0));
			}
		}
	}

	private void open(String sign) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(signs.get(i).equals(sign));
		}
		((HomeEvent) getActivity()).gotoChild(sign);
	}

	/** 首页已按传入的sign打开了模块，不再打开第一个 */
	public void isWelcomeClick(boolean welcomeClick) {
		this.welcomeClick = welcomeClick;
	}
}
