/*
 * Variant of the default right panel that uses a different layout and puts an invite row above the
 * inherited rows.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.Go2Util;
import com.slidingmenu.lib.SlidingMenu;

/**
 * 首页右侧面板(模板templateset1、templateset2): 头像和用户名的头部，另有邀请好友
 */
public class MineRightForNewWXFragment extends MineRightForDefaultFragment {

	public MineRightForNewWXFragment(SlidingMenu menu) {
		super(menu);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mine_right_wx;
	}

	@Override
	protected void addItems(LayoutInflater inflater, LinearLayout items) {
		// Added before super.addItems runs, so invite becomes the first row, ahead of feedback and
		// the three about rows.
		addItem(inflater, items, R.string.mine_invite, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Go2Util.startDetailActivity(getActivity(), "", "InvitePerson", null, null);
			}
		});
		super.addItems(inflater, items);
	}
}
