/*
 * Shows a looping image carousel made of a ViewPager of SlideImageViewItem pages, a row of page
 * indicator marks, an optional title switcher, and a timer that advances one page every scollTime
 * milliseconds. The constructor reads slider settings from module_data and inflates the layout.
 * Callers then call setImages, and optionally setTitles, setShowTitle and setPageIndicator, before
 * show, which builds the indicators, lays out the title bar, attaches the adapter and starts the
 * timer. With more than one image the adapter reports an effectively endless count and maps each
 * position onto the views list by remainder. onPageSelected turns that position into the image
 * index that drives the title and indicator, and reschedules the timer.
 */
package com.zenbefen.android.factory.views.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.util.ViewPagerScroller;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlideImageView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private SlideViewPager viewPager;// 滑动窗口
	private List<View> views;// 图片view集合
	private List<String> titles;
	private ViewGroup indicator_layout;// 导点布局
	/**
	 * Number of distinct images, which is smaller than views.size() when two images are doubled to
	 * four views.
	 */
	private int mCount;
	/**
	 * Unbounded pager position of the selected page, not an image index; changePictureText reduces
	 * it by mCount.
	 */
	private int currentPos = 0;// 当前位置
	/**
	 * Delay in milliseconds between automatic advances, and also the wait after a manual swipe
	 * before the next one.
	 */
	private int scollTime = 5000;// 自动切换时间
	private RelativeLayout titlelayout;
	private TextSwitcher titleView;
	private boolean showTitle;// 是否显示标题
	private View slideView;
	private int width;
	private int height;
	private String cursor_color;
	private Map<String, String> module_data;
	private String sliderStyle = "";
	/**
	 * Indicator images: index 0 marks other pages and index 1 the current page; each entry is
	 * either an Integer resource id or a Drawable.
	 */
	private Object[] page_indicatorId;
	public static final int CIRCLEPOINT = 0;
	public static final int DASHPOINT = 1;
	public static final int UNDERLINEPOINT = 2;
	/**
	 * -1 means no style was chosen; initPageIndicator then draws dots, but changePictureText keeps
	 * the indicator row hidden.
	 */
	private int indicatorStyle = -1;
	private String cursor_color_def = "#f5f5f5";
	private int textColor = Color.WHITE;
	/** The id show() gives the pager, which the title's below-pager rule names. */
	private static final int PAGER_ID = 1;

	public SlideImageView(Context context, Map<String, String> module_data, int width, int height) {
		super(context);
		this.module_data = module_data;
		this.width = width;
		this.height = height;
		// Runs before initBaseView so textColor is settled before the title switcher's factory
		// builds its text views.
		initModuleData();
		initBaseView();
		// Registers every instance in a shared list held by Variable.
		Variable.SLIDE_LAYOUT_LIST.add(this);
	}

	private void initModuleData() {
		if (module_data != null) {
			showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowSlideTitle", "1"));
			sliderStyle = ConfigureUtils.getMultiValue(module_data, "attrs/sliderStyle", "");
			// Style "1" colors the title text from the template's colorScheme/main entry instead
			// of white.
			if (TextUtils.equals("1", sliderStyle)) {
				textColor = ConfigureUtils.getMultiColor(
						ConfigureUtils.template_map, "colorScheme/main", "#ffffff");
			}
		}
	}

	@SuppressLint("InflateParams")
	private void initBaseView() {
		slideView = LayoutInflater.from(getContext()).inflate(R.layout.slider_image_view, null);
		viewPager = (SlideViewPager) slideView.findViewById(R.id.viewpager);
		titlelayout = (RelativeLayout) slideView.findViewById(R.id.slider_title_layout);
		titleView = (TextSwitcher) slideView.findViewById(R.id.slider_title);
		indicator_layout = (ViewGroup) slideView.findViewById(R.id.indicator_layout);
		// The pager gets the exact pixel size passed to the constructor, the same size setImages
		// gives each page.
		viewPager.setLayoutParams(new LayoutParams(width, height));
		
		viewPager.setOnPageChangeListener(this);
		
		// The transformer is loaded by class name; if loading or the cast fails, the error is
		// printed and the pager keeps its default page transitions.
		try {
			viewPager.setPageTransformer(true, (ViewPager.PageTransformer) Class.forName("com.zenbefen.android.factory.views.slide.transforms.DefaultTransformer").newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		addView(slideView);
		initTextSwitcher();
		initViewPagerScroll();
	}

	private void initTextSwitcher() {
		if (null != titleView) {
			titleView.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					TextView tv = new TextView(getContext());
					tv.setSingleLine(true);
					tv.setTextColor(textColor);
					tv.setTextSize(15);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					return tv;
				}
			});
			Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			titleView.setInAnimation(in);
			titleView.setOutAnimation(out);
		}
	}

	public ViewPager getPager() {
		return viewPager;
	}

	/**
	 * Maps the unbounded pager position back to an image index; returns 0 before images are
	 * set.
	 */
	public int getCurrentPos() {
		if (viewPager == null || views == null || views.size() <= 0) {
			return 0;
		}
		return viewPager.getCurrentItem() % mCount;
	}

	public SlideImageView setPageStart() {
		if (mCount > 1) {
			// Clearing any pending advance first leaves a single scheduled message, so repeated
			// calls do not speed up the carousel.
			mHandler.removeMessages(0);
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, scollTime);
		}
		return this;
	}

	public SlideImageView setPageStop() {
		mHandler.removeMessages(0);
		return this;
	}

	public SlideImageView setPageIndicatorAlign(PageIndicatorAlign align) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator_layout.getLayoutParams();
		// LayoutParams.FILL_PARENT equals RelativeLayout.TRUE (-1) and 0 removes a rule, so only
		// the chosen alignment rule stays set.
		layoutParams.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? LayoutParams.FILL_PARENT : 0);
		layoutParams.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? LayoutParams.FILL_PARENT : 0);
		layoutParams.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? LayoutParams.FILL_PARENT : 0);
		indicator_layout.setLayoutParams(layoutParams);
		return this;
	}

	public SlideImageView setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	public SlideImageView setTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	/**
	 * Call before show: this sets mCount and views, which show, the indicator and the adapter all
	 * read. The callback fills each item with index i % count, which runs from 0 to count-1. Two
	 * images get two items each, so the pages on both sides of the current one are not one view.
	 */
	public SlideImageView setImages(final int count, LoadImageCallback callback) {
		mCount = count;
		views = new ArrayList<>();
		// Count 3 gives items with indices 0, 1, 2; count 2 gives 0, 1, 0, 1; count 0 builds
		// nothing and leaves views empty.
		for (int i = 0; i < (count == 2 ? 4 : count); i++) {
			SlideImageViewItem slidItem = new SlideImageViewItem(getContext(), module_data);
			slidItem.setLayoutParams(new LayoutParams(width, height));
			callback.loadImage(i % count, slidItem);
			views.add(slidItem);
		}
		return this;
	}
	
	public SlideImageView setPageIndicator(int indicatorStyle){
		this.indicatorStyle = indicatorStyle;
		return this;
	}

	@SuppressWarnings("deprecation")
	public SlideImageView show() {
		// Restarts the title and indicator at the first image.
		currentPos = 0;
		// Indicators are built before changePictureText, which highlights one of them.
		initPageIndicator();
		initTitleLayout();
		viewPager.setAdapter(new ViewPagerAdapter());
		changePictureText();
		viewPager.setId(PAGER_ID);
		// A single image never advances.
		if (mCount > 1) {
			// 发送消息定时切换ViewPager图片
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, scollTime);
		}
		return this;
	}

	private void initTitleLayout() {
		if (showTitle && null != titles && titles.size() > 0) {
			Util.setVisibility(titleView, View.VISIBLE);
			// Style "1" moves the title bar below the pager on a white background; style "2" hides
			// the title text and centres the indicator; any other style overlays the title on a
			// background drawable.
			if (TextUtils.equals("1", sliderStyle)) {
				RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) titlelayout
						.getLayoutParams();
				// PAGER_ID is given to the pager later in show, which works because RelativeLayout
				// resolves the rule at layout time.
				par.addRule(RelativeLayout.BELOW, PAGER_ID);
				titlelayout.setLayoutParams(par);
				titlelayout.setBackgroundColor(Color.WHITE);
				setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			} else if (TextUtils.equals("2", sliderStyle)) {
				Util.setVisibility(titleView, View.GONE);
				titlelayout.setBackgroundColor(Color.TRANSPARENT);
				setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
			} else {
				titlelayout.setBackgroundResource(R.drawable.slide_item_title_bg);
				setPageIndicatorAlign(PageIndicatorAlign.ALIGN_PARENT_RIGHT);
			}
		} else {
			Util.setVisibility(titleView, View.GONE);
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// slideView is null until initBaseView has run, hence the check.
		if (slideView != null) {
			slideView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	/**
	 * 回调接口
	 */
	public interface LoadImageCallback {
		public void loadImage(int index, SlideImageViewItem imageview);
	}
	
	public enum PageIndicatorAlign {
		ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
	}

	/**
	 * 采用Handler使页面定时自动跳转,每5秒钟切换一次图片显示
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Moving to currentPos + 1 triggers onPageSelected, which posts the next message, so
			// the handler never reposts itself.
			if (views.size() > 0) {
				viewPager.setCurrentItem(currentPos + 1, true);
			}
		}
	};
	/**
	 * ViewPagerAdapter
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A single image gives a count of 1, which turns off both swiping past it and the
			// endless wrap; no image gives no page.
			return mCount > 1 ? Integer.MAX_VALUE : mCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try{
				// With 3 images, position 7 reuses views.get(1); with 2 images (4 views), position 5
				// takes views.get(1).
				View v = views.get(position % views.size());
				// Each view serves many positions and can have only one parent, so it is removed
				// before being added again.
				if(v.getParent() != null){
					((ViewGroup)v.getParent()).removeView(v);
				}
				container.addView(v);
			}catch(Exception e){
				e.printStackTrace();
			}
			return views.get(position % views.size());
		}
	}
	/**
	 * 实现OnPageChangeListener接口
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stores the raw position; changePictureText derives the image index from it.
		currentPos = position;
		changePictureText();
		// Restarting the timer here means a manual swipe postpones the next automatic advance by a
		// full scollTime.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, scollTime);
	}

	private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();

	private void initPageIndicator() {
		int indicatorwidth = Util.toDip(6);
		int indicatorheight =Util.toDip(6);
		// Takes the template's main color as the active color only when none has been set.
		if(TextUtils.isEmpty(cursor_color)){
			cursor_color = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4");
		}
		// Style "2" overrides any chosen indicator style with white-on-grey underlines.
		if (TextUtils.equals("2",sliderStyle)) {
			indicatorStyle = UNDERLINEPOINT;
			cursor_color = "#ffffff";
			cursor_color_def = "#c0c0c0";
		}
		switch (indicatorStyle) {
		case DASHPOINT:
			// In Util.toDip units, dash marks are 15 wide and 2 high, underline marks keep width 6
			// with height 1, and dots stay 6 by 6.
			indicatorwidth = Util.toDip(15);
			indicatorheight = Util.toDip(2);
			page_indicatorId = new Object[] {
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))
				};
			break;
		case UNDERLINEPOINT:
			indicatorheight = Util.toDip(1);
			page_indicatorId = new Object[] {
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getLineDrawable(Color.parseColor(cursor_color))
				};
			break;
		default:
			page_indicatorId = new Object[] {
					SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color_def)),
					SlideIndicatorDrawable.getDotDrawable(Color.parseColor(cursor_color))
			};
			break;
		}
		indicator_layout.removeAllViews();
		mPointViews.clear();
		if (null != views) {
			// One mark per image, counted from mCount, so two images get two marks even though
			// they fill four views; no marks exist before setImages.
			for (int count = 0; count < mCount; count++) {
				ImageView pointView = new ImageView(getContext());
				LinearLayout.LayoutParams pointpar = new LinearLayout.LayoutParams(
						indicatorwidth, indicatorheight);
				pointpar.leftMargin = Util.toDip(3);
				pointpar.rightMargin = Util.toDip(3);
				// Only the first mark starts highlighted.
				Object page_indicator = mPointViews.isEmpty() ? page_indicatorId[1] : page_indicatorId[0];
				if(page_indicator instanceof Integer){
					pointView.setImageResource((Integer)page_indicator);
				}else if (page_indicator instanceof Drawable) {
					pointView.setBackgroundDrawable((Drawable) page_indicator);
				}
				mPointViews.add(pointView);
				indicator_layout.addView(pointView, pointpar);
			}
		}

	}

	private void changePictureText() {
		// Turns the unbounded position into an image index, clamping a negative remainder (or no
		// image) to 0.
		int pos = mCount == 0 || (currentPos%mCount)<0?0:(currentPos%mCount);
		if (null != titles && null != titleView) {
			// A titles list shorter than the image count leaves the later images with empty
			// titles.
			titleView.setText(pos>=titles.size()?"":titles.get(pos));
		}
		// The row shows only with more than one image and a chosen indicator style.
		if (mCount > 1 && indicatorStyle != -1) {
			Util.setVisibility(indicator_layout, View.VISIBLE);
			for (int i = 0; i < mPointViews.size(); i++) {
				// Each pass re-marks pos as current and marks index i as other unless it is pos,
				// so after the loop only pos is highlighted; with 3 images and currentPos 7, pos
				// is 1.
				if(page_indicatorId[1] instanceof Integer){
					mPointViews.get(pos).setImageResource((Integer)page_indicatorId[1]);
				}else if (page_indicatorId[1] instanceof Drawable) {
					mPointViews.get(pos).setBackgroundDrawable((Drawable) page_indicatorId[1]);
				}
				if (pos != i) {
					if(page_indicatorId[0] instanceof Integer){
						mPointViews.get(i).setImageResource((Integer)page_indicatorId[0]);
					}else if (page_indicatorId[0] instanceof Drawable) {
						mPointViews.get(i).setBackgroundDrawable((Drawable) page_indicatorId[0]);
					}
				}
			}
		} else {
			Util.setVisibility(indicator_layout, View.GONE);
		}
	}
	
	private void initViewPagerScroll() {
		try {
			// Replaces ViewPager's private mScroller field by reflection so page changes use a
			// ViewPagerScroller; if the field is missing or inaccessible, the error is printed and
			// the default scroller stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
