/*
 * Caps a text view at COLLAPSED_LINES until toggle() is called. Each toggle() then swaps between
 * no cap and the cap, and reports the new state to whichever listener is set.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows its first three lines until toggled open; toggle() flips between the two
 * states and tells the matching listener.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;

	private boolean expanded = false;
	private OnExpandListener onExpandListener;
	private OnCollapseListener onCollapseListener;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors pass through here, so a new view always starts collapsed, which
		// matches expanded starting false.
		setMaxLines(COLLAPSED_LINES);
	}

	public void toggle() {
		expanded = !expanded;
		// Integer.MAX_VALUE lifts the line limit. The limit is applied before a listener runs, so
		// a listener already sees the new line count.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		if (expanded) {
			if (onExpandListener != null) {
				onExpandListener.onExpand(this);
			}
		} else {
			if (onCollapseListener != null) {
				onCollapseListener.onCollapse(this);
			}
		}
	}

	/**
	 * Returns this so both listeners can be set in one chained call. Passing null stops that
	 * notification.
	 */
	public ExpandableTextView setOnExpandListener(OnExpandListener listener) {
		onExpandListener = listener;
		return this;
	}

	public ExpandableTextView setOnCollapseListener(OnCollapseListener listener) {
		onCollapseListener = listener;
		return this;
	}

	public interface OnExpandListener {
		void onExpand(ExpandableTextView view);
	}

	public interface OnCollapseListener {
		void onCollapse(ExpandableTextView view);
	}
}
