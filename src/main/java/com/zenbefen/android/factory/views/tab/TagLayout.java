/*
 * Builds a horizontally scrolling row of tab titles with an underline cursor laid over their
 * bottom edge. The titles and the cursor share one parent, so the cursor's translation uses the
 * same coordinates as each title's getLeft. setTags rebuilds the titles. A tap is routed to the
 * pager when one is set, and otherwise straight to updatePosition. updatePosition recolours the
 * titles, snaps the cursor and scrolls the strip, while move only slides and stretches the cursor
 * between two titles. mPosition and mOffset are the state these share, and onLayout re-reads them
 * because title positions are zero until the titles are laid out.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip of a SimplePagerView: one title per tab and an underline cursor below the
 * selected one. A tapped title turns the pager to its page; the pager reports back through
 * updatePosition (selected page) and move (drag offset).
 */
public class TagLayout extends RelativeLayout {

	/** Tab strip height in dp. */
	public static final int TAG_HEIGHT = 35;

	private HorizontalScrollView mScrollView;
	private LinearLayout mTagsLayout;
	private View mCursorView;
	/**
	 * Kept in the same order as the children of mTagsLayout, so a list index is the tab index used
	 * by the pager.
	 */
	private List<TextView> mTagViews = new ArrayList<TextView>();
	private ViewPager mViewPager;
	/**
	 * 1 gives equal-width titles; any other value makes each title wrap its text.
	 */
	private int mShowType = 0;
	private int mPosition = 0;
	/**
	 * A fraction from 0 to 1 of the way toward the next title; updatePosition resets it to 0.
	 */
	private float mOffset = 0;
	private int mSelectedColor;
	private int mNormalColor = Color.parseColor("#333333");

	public TagLayout(Context context) {
		super(context);
		init(context);
	}

	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(Color.WHITE);
		// The selected colour comes from the template configuration, with the given hex as the
		// fallback.
		mSelectedColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#2f8dd4");
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setHorizontalScrollBarEnabled(false);
		RelativeLayout content = new RelativeLayout(context);
		mTagsLayout = new LinearLayout(context);
		mTagsLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The titles fill the shared parent. The cursor is added after them, so it draws on top,
		// aligned to the bottom.
		content.addView(mTagsLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Inflated against content but not attached, so the XML layout params become
		// RelativeLayout.LayoutParams; the cast below and placeCursor rely on that.
		mCursorView = LayoutInflater.from(context).inflate(R.layout.tag_cursor_layout, content, false);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
		lp.addRule(ALIGN_PARENT_BOTTOM);
		content.addView(mCursorView, lp);
		mCursorView.findViewById(R.id.cursor_underline).setBackgroundColor(ConfigureUtils.getUnderLineColor(null));
		// Wrap-content width lets the content grow past the viewport and scroll when the titles
		// are too wide to fit.
		mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	/**
	 * 1: the titles share the width equally; otherwise each is as wide as its text and the strip
	 * scrolls.
	 */
	public void setShowType(int type) {
		mShowType = type;
		// fillViewport stretches the content to at least the visible width, which is what the
		// weight-1 titles divide up in type 1.
		mScrollView.setFillViewport(type == 1);
		// Re-applies the params to titles that already exist; setTags calls it too, so setShowType
		// and setTags may come in either order.
		layoutTags();
	}

	public void setTags(List<TabData> tabs) {
		mTagsLayout.removeAllViews();
		mTagViews.clear();
		int padding = dp(12);
		for (int i = 0; i < tabs.size(); i++) {
			// A final copy is needed so each listener keeps its own tab index.
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(tabs.get(i).getTitle());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			tv.setSingleLine(true);
			tv.setPadding(padding, 0, padding, 0);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a pager, the colour and cursor change only when the pager reports the
					// new page back; without one, the strip selects the tab itself.
					if (mViewPager != null) {
						mViewPager.setCurrentItem(index, true);
					} else {
						updatePosition(index, true);
					}
				}
			});
			mTagViews.add(tv);
			mTagsLayout.addView(tv);
		}
		layoutTags();
		// Keeps the old selection when it still exists, for example position 3 with only two new
		// tabs becomes 0. With no tabs, 0 is kept and placeCursor hides the cursor.
		if (mPosition >= mTagViews.size()) {
			mPosition = 0;
		}
		// Jumps without animation; the titles have no positions yet, so the cursor is placed again
		// from onLayout.
		updatePosition(mPosition, false);
	}

	private void layoutTags() {
		for (TextView tv : mTagViews) {
			// Width 0 with weight 1 makes every title take an equal share of the row.
			LinearLayout.LayoutParams lp = mShowType == 1
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp);
		}
	}

	/**
	 * Marks position as selected and puts the cursor under it; smooth scrolls the strip to it.
	 */
	public void updatePosition(int position, boolean smooth) {
		// Any position is accepted. One out of range leaves no title coloured as selected and
		// hides the cursor.
		mPosition = position;
		mOffset = 0;
		for (int i = 0; i < mTagViews.size(); i++) {
			mTagViews.get(i).setTextColor(i == position ? mSelectedColor : mNormalColor);
		}
		placeCursor();
		if (position >= 0 && position < mTagViews.size()) {
			// Scrolls so the selected title sits 40dp in from the left edge, e.g. a title at 300px
			// on a density-2 screen gives 300 - 80 = 220. Negative values for the first titles are
			// clamped by the scroll view.
			int x = mTagViews.get(position).getLeft() - dp(40);
			if (smooth) {
				mScrollView.smoothScrollTo(x, 0);
			} else {
				mScrollView.scrollTo(x, 0);
			}
		}
	}

	/**
	 * Follows a drag: offset is how far (0..1) the pager is from position toward position + 1.
	 */
	public void move(int position, float offset) {
		// Only the cursor follows a drag; the colours and scroll change when updatePosition is
		// called.
		mPosition = position;
		mOffset = offset;
		placeCursor();
	}

	private void placeCursor() {
		if (mPosition < 0 || mPosition >= mTagViews.size()) {
			mCursorView.setVisibility(View.INVISIBLE);
			return;
		}
		mCursorView.setVisibility(View.VISIBLE);
		TextView current = mTagViews.get(mPosition);
		float left = current.getLeft();
		float width = current.getWidth();
		// For example, current left 0 width 100 and next left 100 width 60 at offset 0.5 give left
		// 50 and width 80. The last tab has no next title, so it stays put.
		if (mOffset > 0 && mPosition + 1 < mTagViews.size()) {
			TextView next = mTagViews.get(mPosition + 1);
			left += (next.getLeft() - current.getLeft()) * mOffset;
			width += (next.getWidth() - current.getWidth()) * mOffset;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
		// A layout pass is requested only when the whole-pixel width changes; moving uses
		// translation, which needs no layout.
		if (lp.width != (int) width) {
			lp.width = (int) width;
			mCursorView.setLayoutParams(lp);
		}
		mCursorView.setTranslationX(left);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Title positions are known only after layout, so the cursor is placed again here.
		placeCursor();
	}

	public int getPostion() {
		return mPosition;
	}

	public View getCursorView() {
		return mCursorView;
	}

	/**
	 * The strip's height in dp.
	 */
	public int getTagHeight() {
		// The value is in dp, not pixels; callers convert it.
		return TAG_HEIGHT;
	}

	private int dp(float dp) {
		// Adding 0.5 rounds to the nearest pixel, e.g. 12dp at density 1.33 is 15.96 and becomes
		// 16.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
