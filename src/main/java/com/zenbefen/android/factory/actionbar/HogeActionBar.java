/*
 * Builds an action bar in code: a left image button, a centred single-line title, a row of menu
 * views on the right, a small progress bar in that same right slot, and a bottom divider. Clicks
 * on the left button and on menu views go to a single OnMenuClickListener with an int id, and the
 * left button reports ACTION_VIEW_ID. Menu views are found by a tag equal to their id, so adding
 * an id that already exists replaces the old view. showLoading and hideLoading swap the right row
 * with the progress bar.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * 动作条: 左边一个按钮(action view, 点击回调id -2)，居中标题，右边一排按钮(菜单，点击回调各自的id)，
 * 底部一条分割线。点标题时已设的列表回到顶部。
 */
public class HogeActionBar extends RelativeLayout {

	/** 动作条按钮的点击 */
	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	/**
	 * The id the left button reports; a menu added with this same id would report the same value
	 * to the listener.
	 */
	public static final int ACTION_VIEW_ID = -2;

	private OnMenuClickListener listener;
	private ImageView actionView;
	private TextView titleView;
	private LinearLayout menuLayout;
	private ProgressBar loading;
	private View divider;
	/**
	 * Can be any View; a title click moves it back to the top.
	 */
	private View listView;

	public HogeActionBar(Context context) {
		super(context);
		// A background from the start, so screens may set its alpha before its colour.
		setBackgroundColor(Color.WHITE);
		// 45 dip, used as the left button's width and height and as the menu row's height.
		int height = Util.toDip(45);

		actionView = new ImageView(context);
		actionView.setScaleType(ImageView.ScaleType.CENTER);
		actionView.setVisibility(View.GONE);
		actionView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click is ignored.
				if (listener != null) {
					listener.onMenuClick(ACTION_VIEW_ID, v);
				}
			}
		});
		LayoutParams lpAction = new LayoutParams(height, height);
		lpAction.addRule(ALIGN_PARENT_LEFT);
		lpAction.addRule(CENTER_VERTICAL);
		addView(actionView, lpAction);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		// Capped at 220 dip and kept to one line, so a long title ends in an ellipsis instead of
		// reaching the side buttons.
		titleView.setMaxWidth(Util.toDip(220));
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// List views jump to their first item with setSelection(0); any other view has its
				// scroll offset reset with scrollTo.
				if (listView instanceof AbsListView) {
					((AbsListView) listView).setSelection(0);
				} else if (listView != null) {
					listView.scrollTo(0, 0);
				}
			}
		});
		LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(CENTER_IN_PARENT);
		addView(titleView, lpTitle);

		menuLayout = new LinearLayout(context);
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);
		menuLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lpMenu = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		lpMenu.addRule(ALIGN_PARENT_RIGHT);
		lpMenu.addRule(CENTER_VERTICAL);
		addView(menuLayout, lpMenu);

		loading = new ProgressBar(context);
		loading.setVisibility(View.GONE);
		LayoutParams lpLoading = new LayoutParams(Util.toDip(24), Util.toDip(24));
		lpLoading.addRule(CENTER_VERTICAL);
		lpLoading.addRule(ALIGN_PARENT_RIGHT);
		// Placed in the same right-hand slot as the menu row, which is why showLoading hides the
		// row while the spinner shows.
		lpLoading.rightMargin = Util.toDip(10);
		addView(loading, lpLoading);

		divider = new View(context);
		divider.setBackgroundColor(Color.parseColor("#d0d0d0"));
		// Height 1 is in raw pixels, unlike the dip sizes used elsewhere in this bar.
		LayoutParams lpDivider = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lpDivider.addRule(ALIGN_PARENT_BOTTOM);
		addView(divider, lpDivider);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/** 下拉栏目用的标题 */
	public TextView getDropTitle() {
		return titleView;
	}

	/** 左边按钮 */
	public void setActionView(int drawableId) {
		actionView.setImageResource(drawableId);
		actionView.setVisibility(View.VISIBLE);
	}

	public void removeActionView() {
		actionView.setImageDrawable(null);
		actionView.setVisibility(View.GONE);
	}

	/** 右边按钮，同一个id只留一个 */
	public void addMenu(int mid, int drawableId) {
		ImageView menu = new ImageView(getContext());
		menu.setScaleType(ImageView.ScaleType.CENTER);
		menu.setImageResource(drawableId);
		// Image menus are a fixed 45 dip square; views given to the public addCustomerMenu use
		// wrap_content instead.
		int size = Util.toDip(45);
		addCustomerMenu(mid, menu, new LinearLayout.LayoutParams(size, size));
	}

	public void addCustomerMenu(int mid, View view) {
		addCustomerMenu(mid, view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void addCustomerMenu(final int mid, View view, LinearLayout.LayoutParams lp) {
		removeMenu(mid);
		// The int id is boxed as an Integer tag; findViewWithTag compares tags with equals, so
		// removeMenu matches the same id later.
		view.setTag(mid);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMenuClick(mid, v);
				}
			}
		});
		menuLayout.addView(view, lp);
	}

	public void removeMenu(int mid) {
		// Searches menuLayout and its descendants for a view whose tag equals the id.
		View menu = menuLayout.findViewWithTag(mid);
		if (menu != null) {
			menuLayout.removeView(menu);
		}
	}

	/** 按钮或标题变了之后重新布局 */
	public void update() {
		requestLayout();
		invalidate();
	}

	public void showLoading() {
		// GONE takes the menu row out of layout, so its buttons cannot be tapped while loading.
		menuLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loading.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
	}

	/** 点标题时回到顶部的列表 */
	public void setListView(View listView) {
		this.listView = listView;
	}

	public void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDividerColor(int color) {
		divider.setBackgroundColor(color);
	}

	public void hideDivider() {
		setDividerVisible(false);
	}
}
