/*
 * Builds the right-hand panel of a sliding menu: a coloured header with a user entry, then a
 * column of text rows inflated one at a time into a LinearLayout. Subclasses change the panel
 * through getLayoutId and addItems. addItem wraps each row's own action so the menu slides back to
 * the content after the action runs. Whether Variable.SETTING_USER_TOKEN is empty decides both the
 * user entry's label and where it leads, and onResume refreshes the label each time the panel
 * returns.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 首页右侧面板: 登录/个人中心、意见反馈、积分规则、会员等级、关于我们。点一项打开它，侧滑菜单回到内容。
 */
public class MineRightForDefaultFragment extends Fragment {

	/**
	 * Set only by the constructor; every click handler calls showContent on it after acting.
	 */
	protected SlidingMenu menu;
	protected TextView userView;

	public MineRightForDefaultFragment(SlidingMenu menu) {
		this.menu = menu;
	}

	protected int getLayoutId() {
		return R.layout.mine_right_default;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout attributes on the layout's root element are not
		// applied here.
		View view = inflater.inflate(getLayoutId(), null);
		View header = view.findViewById(R.id.mine_header);
		header.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4"));
		userView = (TextView) view.findViewById(R.id.mine_user);
		userView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty token counts as logged out and leads to login; any other token
				// leads to the user centre.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					Go2Util.goLoginActivity(getActivity(), "sign");
				} else {
					Go2Util.goUserCenterActivity(getActivity(), "sign");
				}
				menu.showContent();
			}
		});
		LinearLayout items = (LinearLayout) view.findViewById(R.id.mine_items);
		addItems(inflater, items);
		return view;
	}

	/**
	 * Rows appear in the order added: feedback first, then the about pages with types 1, 2 and 0.
	 */
	protected void addItems(LayoutInflater inflater, LinearLayout items) {
		addItem(inflater, items, R.string.mine_feedback, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Go2Util.startDetailActivity(getActivity(), "", "FeedBack", null, null);
			}
		});
		addItem(inflater, items, R.string.mine_credits_rules, about("1"));
		addItem(inflater, items, R.string.mine_members_rules, about("2"));
		addItem(inflater, items, R.string.mine_about, about("0"));
	}

	protected void addItem(LayoutInflater inflater, LinearLayout items, int textId, final View.OnClickListener listener) {
		// Passing the container with attachToRoot false gives the row LinearLayout params without
		// attaching it; addView attaches it below.
		TextView item = (TextView) inflater.inflate(R.layout.mine_right_item, items, false);
		item.setText(textId);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's action runs before the panel closes, so an about page is started and
				// its transition set before the menu slides back.
				listener.onClick(v);
				menu.showContent();
			}
		});
		items.addView(item);
	}

	/** 关于页: 0 关于我们从右滑入，1 积分规则、2 会员等级从底部滑入 */
	private View.OnClickListener about(final String type) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(AboutActivity.ABOUT_TYPE, type);
				Activity activity = getActivity();
				Go2Util.startDetailActivity(activity, "", "About", null, bundle);
				// overridePendingTransition has to come right after the start call to replace that
				// start's animation; type "0" keeps the default one.
				if (!"0".equals(type)) {
					activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// No token shows the login text; a token with an empty name shows the user-centre text;
		// otherwise the name itself, e.g. token set and name "abc" shows "abc".
		userView.setText(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) ? getString(R.string.mine_login)
				: TextUtils.isEmpty(Variable.SETTING_USER_NAME) ? getString(R.string.mine_user_center) : Variable.SETTING_USER_NAME);
	}
}
