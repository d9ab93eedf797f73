package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.List;
import java.util.Map;

/**
 * Pages of views under a tab strip (TagLayout). The strip lies over the top of the pager, so
 * pages leave room for it (listTopMargin). Turning a page calls onPageSelected, which subclasses
 * extend to load the page; an owner that sets its own page listener on getViewPager() updates the
 * strip itself.
 */
public class SimplePagerView extends RelativeLayout {

	protected Context mContext;
	protected Handler handler = new Handler();
	protected List<View> views;
	protected boolean isShowColumn = true;
	protected int listTopMargin = 0;
	protected TagLayout tabLayout;
	protected ViewPager viewPager;
	protected Map<String, String> module_data;
	protected HogeActionBar actionBar;
	/** attrs/columnStyle: "default" (tab strip), "around", "drop", "drop_nopop". */
	protected String columnStyle;
	/** Height (px) of the small tab strip of the "around" style. */
	protected final int SMALLTABHIGHT;
	private PagerAdapter mAdapter;

	public SimplePagerView(Context context, int layoutRes, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context);
		this.mContext = context;
		this.module_data = module_data;
		this.actionBar = actionBar;
		// 30dp rounded to the nearest px: density 2.75 gives 82.5 + 0.5, so 83.
		SMALLTABHIGHT = (int) (30 * context.getResources().getDisplayMetrics().density + 0.5f);
		init(layoutRes);
	}

	public SimplePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		SMALLTABHIGHT = (int) (30 * context.getResources().getDisplayMetrics().density + 0.5f);
		init(R.layout.default_tag_pager_layout);
	}

	private void init(int layoutRes) {
		// "default" when module_data has no column style.
		columnStyle = ConfigureUtils.getMultiValue(module_data, ModuleData.ColumnStyle, "default");
		LayoutInflater.from(mContext).inflate(layoutRes, this, true);
		tabLayout = (TagLayout) findViewById(R.id.pager_tag_layout);
		viewPager = (ViewPager) findViewById(R.id.pager_view_pager);
		// The strip is bound to the pager before the page listener is set.
		tabLayout.setViewPager(viewPager);
		// ViewPager keeps one such listener, so one set later on getViewPager() replaces this one.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SimplePagerView.this.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The strip's mark follows the page while it is dragged.
				tabLayout.move(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public TagLayout getTagLayout() {
		return tabLayout;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void enableTabBar(boolean enable) {
		tabLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows these views as the pages (pages already shown stay in place) and selects the current
	 * page again, so its content loads.
	 */
	public void setViews(List<View> newViews) {
		// The list is kept by reference; later changes to it show only after setViews or
		// notifyDataSetChanged.
		this.views = newViews;
		if (mAdapter == null) {
			mAdapter = new ViewsAdapter();
			viewPager.setAdapter(mAdapter);
		} else {
			// With getItemPosition, views still in the list keep their pages and removed views are
			// destroyed.
			mAdapter.notifyDataSetChanged();
		}
		if (views.size() > 0) {
			// onPageSelected is not called by the pager when the current item stays the same, so
			// it is called here to load the page.
			onPageSelected(viewPager.getCurrentItem());
		}
	}

	public void onPageSelected(int position) {
		// Subclasses that override this should call super to keep the strip in step.
		tabLayout.updatePosition(position, true);
	}

	private class ViewsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			int index = views.indexOf(object);
			// POSITION_NONE makes the pager destroy the page of a view no longer in the list.
			return index < 0 ? POSITION_NONE : index;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			// A View can have only one parent; adding it while still attached elsewhere would
			// throw IllegalStateException.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
