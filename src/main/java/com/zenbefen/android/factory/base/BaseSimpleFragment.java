/*
 * Base for module fragments. onCreate reads sign from the arguments, resolves module_data and
 * api_data the same way the activity base does, and creates the request helper, the cache database
 * and the preferences service. onCreateView asks the subclass for its content, wraps it with the
 * status bar placeholder and the action bar through BaseViews.build, and styles the bar. Whether
 * the hosting activity is a HomeEvent decides which buttons the bar gets and what back() does.
 * Subclasses add the loading and failure layers to their own layout with initBaseViews(View) and
 * switch between them and the content with the show methods.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块页面基类: 参数里的sign给出模块数据(module_data)和接口(api_data)。布局是 状态栏占位(layout_2) + 动作条 +
 * getContentView给的内容。在首页里，左边按钮回到菜单、右边按钮打开右侧面板；在单独的页面里左边按钮返回。
 */
public abstract class BaseSimpleFragment extends Fragment implements HogeActionBar.OnMenuClickListener {

	/** 动作条右边打开用户面板的按钮 */
	public static final int MENU_USER = 1;

	/**
	 * The same object as mActivity; both are taken in onCreate, when the fragment is already
	 * attached.
	 */
	protected Context mContext;
	protected Activity mActivity;
	/**
	 * Null when the fragment has no arguments or the arguments hold no SIGN.
	 */
	protected String sign;
	protected Map<String, String> module_data;
	/**
	 * Never null after onCreate; an empty map replaces a missing API entry.
	 */
	protected Map<String, String> api_data;
	protected HogeActionBar actionBar;
	protected DataRequestUtil mDataRequestUtil;
	protected FinalDb fdb;
	protected SharedPreferenceService mSharedPreferenceService;
	protected View mContentView;
	/** 加载中 */
	protected View mRequestLayout;
	/** 加载失败，点击重试 */
	protected View mLoadingFailureLayout;
	/** 动作条上方的状态栏占位 */
	protected View layout_2;
	protected View tintManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity;
		if (getArguments() != null) {
			sign = getArguments().getString(Constants.SIGN);
		}
		// This also runs with a null sign; module_data may be null, and the next line allows for
		// that.
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get(Constants.API));
		if (api_data == null) {
			api_data = new HashMap<String, String>();
		}
		mDataRequestUtil = DataRequestUtil.getInstance(mContext);
		// Each fragment opens its own FinalDb handle, using the shared database name and version.
		fdb = FinalDb.create(mContext, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
		mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new bar and placeholder are made on every onCreateView, so after the view is recreated
		// the fields point to the new ones.
		LinearLayout root = new LinearLayout(mContext);
		layout_2 = new View(mContext);
		layout_2.setId(R.id.base_layout_2);
		actionBar = new HogeActionBar(mContext);
		actionBar.setId(R.id.base_actionbar);
		actionBar.setOnMenuClickListener(this);
		// getContentView runs inside this call, after onCreate, so subclasses can read module_data
		// there; the FrameLayout that BaseViews.build returns is not kept.
		BaseViews.build(mContext, root, layout_2, actionBar, getContentView(inflater), isBelowActionBar());
		// The bar is styled after build, once the bar and layout_2 are in the view tree.
		initActionBar();
		return root;
	}

	/** 模块的内容 */
	protected abstract View getContentView(LayoutInflater inflater);

	/** 内容放在动作条下面；否则动作条盖在内容上 */
	protected boolean isBelowActionBar() {
		return true;
	}

	/** 动作条: 模块名和颜色；首页里左边是菜单按钮、右边是用户按钮，单独的页面里左边是返回按钮 */
	protected void initActionBar() {
		// The color lookup is given both the module's own attrs/navBarBackground key in
		// module_data and the template's navBarBackground, with white as the default; the result
		// also goes to the status bar tinting.
		int background = ConfigureUtils.getMultiColor(module_data, ConfigureUtils.template_map, "attrs/navBarBackground",
				"navBarBackground", "#ffffff");
		actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
		actionBar.setBackgroundColor(background);
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		// In a home screen, the slide main UI gets the modules button on the left and any other
		// main UI gets none, and the user button is always added on the right; elsewhere the bar
		// gets only the back button.
		if (getActivity() instanceof HomeEvent) {
			if (ConfigureUtils.getMainUI() == MainUI.slide) {
				actionBar.setActionView(R.drawable.navbar_icon_modules_selector);
			} else {
				actionBar.removeActionView();
			}
			actionBar.addMenu(MENU_USER, R.drawable.navbar_icon_user_selector);
		} else {
			actionBar.setActionView(R.drawable.nav_back_selector);
		}
		// under the top tabs of the slideOnlyRight main screen a module does not start at the top of the window
		if (!(getActivity() instanceof HomeEvent && ConfigureUtils.getMainUI() == MainUI.slideOnlyRight)) {
			tintManager = Util.initBarForLollipop(getActivity(), background, layout_2, sign);
			Util.enabledSystemBarTintManager(tintManager, getActivity(), layout_2, true);
		}
	}

	/** 动作条按钮: -2 左边按钮返回(首页里回到菜单)，1 右边用户按钮 */
	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case HogeActionBar.ACTION_VIEW_ID:
			// The left button: back() decides between returning to the menu and closing the page.
			back();
			break;
		case MENU_USER:
			// MENU_USER is added only in a HomeEvent activity; this check keeps the cast from
			// failing if the id arrives anywhere else.
			if (getActivity() instanceof HomeEvent) {
				((HomeEvent) getActivity()).rightClick();
			}
			break;
		default:
			break;
		}
	}

	/** 返回: 首页里回到菜单，单独的页面里关闭页面 */
	public void back() {
		// Checked in this order: a HomeEvent activity goes home, otherwise a BaseActivity runs its
		// own goBack, and any other activity just finishes. When the fragment is detached,
		// getActivity is null and nothing happens.
		Activity activity = getActivity();
		if (activity instanceof HomeEvent) {
			((HomeEvent) activity).toHome();
		} else if (activity instanceof BaseActivity) {
			((BaseActivity) activity).goBack();
		} else if (activity != null) {
			activity.finish();
		}
	}

	/** 从左向右滑: 处理返回的模块(ModuleBackEvent)返回 */
	public void left2Right() {
		// Only fragments that implement ModuleBackEvent react to the swipe; for all others it does
		// nothing.
		if (this instanceof ModuleBackEvent) {
			((ModuleBackEvent) this).back();
		}
	}

	/** 从右向左滑 */
	public void right2Left() {
	}

	/** 加载中和加载失败两层加到内容布局里(初始都隐藏) */
	protected void initBaseViews(View layout) {
		// layout must be a ViewGroup; both layers are added to it at full size and start hidden.
		mRequestLayout = BaseViews.createRequestLayout(mContext, (ViewGroup) layout, null);
		mLoadingFailureLayout = BaseViews.createLoadingFailureLayout(mContext, (ViewGroup) layout, null);
	}

	public void showProgressView(boolean animate, View content) {
		// Shows the loading layer and hides the failure layer and the content; showContentView
		// does the opposite. Only the view shown fades in when animate is true.
		BaseViews.show(mRequestLayout, animate);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		Util.setVisibility(content, View.GONE);
	}

	public void showContentView(boolean animate, View content) {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		BaseViews.show(content, animate);
	}

	public void showToast(String msg, int type) {
		CustomToast.showToast(mContext, msg, type);
	}

	public void showToast(int resId, int type) {
		CustomToast.showToast(mContext, resId, type);
	}

	/**
	 * 延时delay毫秒后请求url: 成功时存入本地缓存并发消息0(obj为返回内容)，失败时发消息1
	 */
	protected void loadData(String url, Handler handler, long delay) {
		// Works as in the activity base: the request runs on the handler's thread after delay, and
		// the result comes back as message 0 or 1.
		BaseViews.loadData(mDataRequestUtil, fdb, url, handler, delay);
	}
}
