/*
 * Static helpers shared by the activity and fragment bases. build lays out the page.
 * createRequestLayout and createLoadingFailureLayout inflate the hidden loading and failure layers
 * and add them to a parent when one is given. show makes a view visible with an optional fade.
 * loadData runs a delayed request, caches the reply in FinalDb under its url and then posts the
 * result to a Handler.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.FinalDb;

/**
 * 页面基类和模块基类共用的: 加载中/加载失败两层、显示动画、带缓存的请求
 */
class BaseViews {

	/**
	 * 页面布局: 状态栏占位(layout_2)在最上；内容在动作条下面，或动作条盖在内容上。返回放内容的那一层
	 */
	static FrameLayout build(Context context, LinearLayout root, View layout_2, HogeActionBar actionBar, View content,
			boolean isBelowActionBar) {
		root.setOrientation(LinearLayout.VERTICAL);
		// layout_2 starts at height 0, so it takes no room unless something gives it a height
		// later.
		root.addView(layout_2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The action bar height is Util.toDip(45), used for both placements.
		int height = Util.toDip(45);
		if (isBelowActionBar) {
			root.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		FrameLayout body = new FrameLayout(context);
		// Height 0 with weight 1 lets the body fill whatever space the placeholder and the action
		// bar leave.
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		body.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		if (!isBelowActionBar) {
			// The bar is added after the content so the FrameLayout draws it on top, pinned to the
			// top edge.
			body.addView(actionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		}
		return body;
	}

	static View createRequestLayout(Context context, ViewGroup parent, ViewGroup.LayoutParams lp) {
		// Inflating against parent without attaching reads the root's XML layout params for that
		// parent type; the root of base_request_layout must be a LinearLayout for the cast to
		// work.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_request_layout, parent, false);
		ConfigureUtils.getLoadingGifView(context, layout);
		return add(parent, layout, lp);
	}

	static View createLoadingFailureLayout(Context context, ViewGroup parent, ViewGroup.LayoutParams lp) {
		View layout = LayoutInflater.from(context).inflate(R.layout.base_loading_failure, parent, false);
		return add(parent, layout, lp);
	}

	private static View add(ViewGroup parent, View layout, ViewGroup.LayoutParams lp) {
		// Both layers always start hidden. With no parent, the view is only returned and the
		// caller places it; with a parent, a null lp means full width and height.
		layout.setVisibility(View.GONE);
		if (parent != null) {
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			parent.addView(layout, lp);
		}
		return layout;
	}

	static void show(View view, boolean animate) {
		if (view == null) {
			return;
		}
		Util.setVisibility(view, View.VISIBLE);
		if (animate) {
			// Fades from fully transparent to opaque in 200 ms.
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(200);
			view.startAnimation(fade);
		}
	}

	static void loadData(final DataRequestUtil request, final FinalDb fdb, final String url, final Handler handler, long delay) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				request.request(url, new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// The reply is cached before the message is sent, so a handler that reads
						// the cache on message 0 finds it there.
						Util.save(fdb, DBListBean.class, response, url);
						handler.obtainMessage(0, response).sendToTarget();
					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						handler.obtainMessage(1, error).sendToTarget();
					}
				});
			}
		}, delay);
	}
}
