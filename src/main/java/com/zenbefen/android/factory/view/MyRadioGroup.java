/*
 * Links RadioButtons nested anywhere inside the rows added to this vertical layout into one
 * exclusive choice. Each addView finds the first RadioButton of the new row and gives it the one
 * shared child listener. When a button turns checked, that listener unchecks the button checked
 * before, remembers the new one and reports its id to the group's listener.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A vertical radio group whose RadioButtons may sit anywhere inside the added rows (the stock
 * RadioGroup only links its direct children): checking one unchecks the one checked before.
 */
public class MyRadioGroup extends LinearLayout {

	/**
	 * The button checked last; null until the first one is checked.
	 */
	private RadioButton mChecked;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecked events are ignored, including the one raised below when the previous
			// button is unchecked, which also finds the guard set.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mChecked != null && mChecked != buttonView) {
				mChecked.setChecked(false);
			}
			mProtectFromCheckedChange = false;
			mChecked = (RadioButton) buttonView;
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Only the first RadioButton found in a row is linked; a row without one is added
		// unlinked.
		RadioButton button = child instanceof ViewGroup ? findRadioButton((ViewGroup) child)
				: (child instanceof RadioButton ? (RadioButton) child : null);
		if (button != null) {
			button.setOnCheckedChangeListener(mChildListener);
		}
		super.addView(child, index, params);
	}

	/**
	 * The first RadioButton inside the given row, searched depth first; null when it has none.
	 */
	public RadioButton findRadioButton(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				return (RadioButton) child;
			} else if (child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
