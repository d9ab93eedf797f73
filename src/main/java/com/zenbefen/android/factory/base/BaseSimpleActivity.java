/*
 * Base for activities that show one configured module under the shared action bar. onCreate
 * creates the request helper and the FinalDb cache, then reads the module's configuration through
 * the sign in the intent. setContentView then wraps the subclass layout with the status bar
 * placeholder and the action bar, and styles the bar from that configuration, so getModuleData
 * must run before any setContentView call. Subclasses call initBaseViews to get the loading and
 * failure layers and use the show methods to switch between them and the content. loadData fetches
 * a url into the cache and reports the result to a Handler.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * 带动作条的页面基类: 布局是 状态栏占位(layout_2) + 动作条 + 内容，另有加载中和加载失败两层;
 * 按参数里的sign取模块数据(module_data)和它的接口(api_data)，并备好请求工具和本地缓存库。
 */
public class BaseSimpleActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {

	/**
	 * Set to this in onCreate.
	 */
	protected Activity mActivity;
	protected HogeActionBar actionBar;
	protected DataRequestUtil mDataRequestUtil;
	/**
	 * May be null; getModuleData checks for that before it reads the API entry.
	 */
	protected Map<String, String> module_data;
	/**
	 * Never null after getModuleData: an empty map replaces a missing API entry, so a lookup for
	 * an unknown key just returns null.
	 */
	protected Map<String, String> api_data;
	/**
	 * Local cache database opened in onCreate; loadData stores each successful reply in it under
	 * its url.
	 */
	protected FinalDb fdb;
	/** 加载中 */
	protected View mRequestLayout;
	/** 加载失败，点击重试 */
	protected View mLoadingFailureLayout;
	/** 动作条上方的状态栏占位 */
	protected View layout_2;
	/**
	 * Whatever Util.initBarForLollipop returns for layout_2; initActionBar hands it back to
	 * Util.enabledSystemBarTintManager.
	 */
	protected View tintManager;

	/** 内容所在的一层，加载中和加载失败也加在这里 */
	private FrameLayout mBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mDataRequestUtil = DataRequestUtil.getInstance(this);
		fdb = FinalDb.create(this, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
		// Must run before setContentView, because initActionBar reads module_data and sign.
		getModuleData();
	}

	/** 按当前intent的参数取模块数据 */
	protected void getModuleData() {
		// An EXTRA bundle in the intent replaces bundle; without one, bundle keeps its earlier
		// value and sign is read from that.
		Bundle extra = getIntent().getBundleExtra(Constants.EXTRA);
		if (extra != null) {
			bundle = extra;
		}
		sign = bundle.getString(Constants.SIGN);
		module_data = ConfigureUtils.getModuleData(sign);
		api_data = module_data == null ? null : ConfigureUtils.toMap(module_data.get(Constants.API));
		if (api_data == null) {
			api_data = new HashMap<String, String>();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated without a parent and then placed below the action bar, the same
		// as the other overloads.
		setContentView(getLayoutInflater().inflate(layoutResID, null), true);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, true);
	}

	/**
	 * @param isBelowActionBar 内容放在动作条下面；否则从动作条顶上开始，动作条盖在内容上
	 */
	public void setContentView(View view, boolean isBelowActionBar) {
		// Each call builds a new root, placeholder and action bar, so calling setContentView again
		// replaces the whole screen, including the earlier action bar.
		LinearLayout root = new LinearLayout(this);
		// The page background is the template's globalBackground color, with #ffffff passed as the
		// default.
		root.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "globalBackground", "#ffffff"));
		layout_2 = new View(this);
		layout_2.setId(R.id.base_layout_2);
		actionBar = new HogeActionBar(this);
		actionBar.setId(R.id.base_actionbar);
		actionBar.setOnMenuClickListener(this);
		// mBody is the FrameLayout that holds the content; initBaseViews() later adds its overlays
		// there.
		mBody = BaseViews.build(this, root, layout_2, actionBar, view, isBelowActionBar);
		// The wrapper, not the subclass view, becomes the activity's content.
		super.setContentView(root);
		initActionBar();
	}

	/** 动作条: 返回按钮、模块名、模板的颜色 */
	protected void initActionBar() {
		// The same navBarBackground color fills the action bar and is handed to the status bar
		// tinting for layout_2, so the two match.
		int background = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "navBarBackground", "#ffffff");
		actionBar.setActionView(R.drawable.nav_back_selector);
		actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
		actionBar.setBackgroundColor(background);
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
		tintManager = Util.initBarForLollipop(this, background, layout_2, sign);
		Util.enabledSystemBarTintManager(tintManager, this, layout_2, true);
	}

	/** 动作条按钮: -2 是左边的返回按钮 */
	@Override
	public void onMenuClick(int mid, View v) {
		// Only the left back button is handled here; any other menu id is ignored unless a
		// subclass overrides onMenuClick.
		if (mid == HogeActionBar.ACTION_VIEW_ID) {
			goBack();
		}
	}

	/** 加载中和加载失败两层盖在内容区上(初始都隐藏)，动作条仍在最上 */
	protected void initBaseViews() {
		// A FrameLayout draws later children on top, so the overlays go in just before the action
		// bar to keep the bar above them. When the content sits below the bar, actionBar is not in
		// mBody (index -1) and the overlays go at the end: with the content alone at 0 they land
		// at 1 and 2. When the bar is at 1 they take 1 and 2 and the bar moves to 3.
		// setContentView must have run first, or mBody is null.
		int index = mBody.indexOfChild(actionBar) < 0 ? mBody.getChildCount() : mBody.indexOfChild(actionBar);
		mRequestLayout = BaseViews.createRequestLayout(this, null, null);
		mLoadingFailureLayout = BaseViews.createLoadingFailureLayout(this, null, null);
		mBody.addView(mRequestLayout, index);
		mBody.addView(mLoadingFailureLayout, index + 1);
	}

	/** 加载中和加载失败两层加到给定的布局里(初始都隐藏) */
	protected void initBaseViews(View layout) {
		// layout must be a ViewGroup because of the cast; both layers are added to it at full size
		// and start hidden.
		mRequestLayout = BaseViews.createRequestLayout(this, (ViewGroup) layout, null);
		mLoadingFailureLayout = BaseViews.createLoadingFailureLayout(this, (ViewGroup) layout, null);
	}

	public void showProgressView(boolean animate, View content) {
		// Each of the three show methods makes one of the loading layer, the failure layer and the
		// content visible and hides the other two; only the view shown fades in when animate is
		// true.
		BaseViews.show(mRequestLayout, animate);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		Util.setVisibility(content, View.GONE);
	}

	public void showContentView(boolean animate, View content) {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);
		BaseViews.show(content, animate);
	}

	public void showLoadingFailureContainer(boolean animate, View content) {
		Util.setVisibility(mRequestLayout, View.GONE);
		BaseViews.show(mLoadingFailureLayout, animate);
		Util.setVisibility(content, View.GONE);
	}

	/**
	 * 延时delay毫秒后请求url: 成功时存入本地缓存并发消息0(obj为返回内容)，失败时发消息1
	 */
	protected void loadData(String url, Handler handler, long delay) {
		// The request starts on the handler's thread after delay, and the result comes back as a
		// message to the same handler.
		BaseViews.loadData(mDataRequestUtil, fdb, url, handler, delay);
	}

	/** 关闭本页，向下滑出 */
	public void goBackT2B() {
		// overridePendingTransition right after finish sets the animations used for this close
		// instead of the default ones.
		finish();
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}
}
