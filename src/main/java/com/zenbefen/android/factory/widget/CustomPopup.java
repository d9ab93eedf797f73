package com.zenbefen.android.factory.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Small popup menus shown next to a button.
 */
public class CustomPopup {

	/** Popup placed above the anchor. */
	public static final int LOCATION_ABOVE = 1;

	public interface PopTouchListener {
		/** Called when the popup closes (item picked, outside tap or back). */
		public void setOnDismissListener();
	}

	/**
	 * Shows view in a width x height popup next to anchor: above it for location
	 * LOCATION_ABOVE, below it otherwise, moved offset px sideways. A tap outside closes it.
	 */
	public static PopupWindow initPopupWindow(View view, View anchor, int location, int width, int height, int offset,
			Drawable background, final PopTouchListener listener) {
		// A view can have only one parent, so a view shown before is detached first. Otherwise the
		// popup could not add it.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		PopupWindow pop = new PopupWindow(view, width, height, true);
		// A background is always set. Without one, older platforms do not close the popup on
		// outside taps or back.
		pop.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.setOnDismissListener();
				}
			}
		});
		if (location == LOCATION_ABOVE) {
			// Shifts up from the anchor's bottom by its height plus the popup's. For example,
			// anchor 48 and height 200 give -248, so height must be an actual pixel size.
			pop.showAsDropDown(anchor, offset, -(anchor.getHeight() + height));
		} else {
			pop.showAsDropDown(anchor, offset, 0);
		}
		return pop;
	}
}
