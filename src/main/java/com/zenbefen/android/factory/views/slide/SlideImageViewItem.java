/*
 * Builds one carousel page from a full-size image stretched to fill the item. For slider style "2"
 * it adds a translucent black overlay and a date, line and title block near the bottom. The
 * getters expose these views so callers can fill them; the overlay views stay null unless style
 * "2" was set.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.imageview.HogeImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

public class SlideImageViewItem extends RelativeLayout {
	private Context mContext;
	private ImageView imageView;
	private TextView suspend_title;
	private TextView suspend_date;
	private View suspend_line;
	private View slider_suspend_view;
	private String sliderStyle;
	private Map<String, String> module_data;

	public SlideImageViewItem(Context context, Map<String, String> module_data) {
		super(context);
		this.mContext = context;
		this.module_data = module_data;
		// Without module_data, sliderStyle stays null and no overlay is built.
		if (module_data != null) {
			this.sliderStyle = ConfigureUtils.getMultiValue(module_data, "attrs/sliderStyle", "");
		}
		initView();
	}

	/**
	 * This constructor never sets sliderStyle, so its items get only the image.
	 */
	public SlideImageViewItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		initView();
	}

	private void initView(){
		imageView = new HogeImageView(mContext, null);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the image to the item's size without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	
		if (TextUtils.equals("2",sliderStyle)) {
			findSuspendView();
		}
	}

	private void findSuspendView(){
		View alphaView = new View(mContext);
		alphaView.setBackgroundColor(Color.parseColor("#000000"));
		// Alpha 76 of 255 makes the overlay about 30% opaque black.
		alphaView.getBackground().setAlpha(76);
		LayoutParams viewpar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(alphaView, viewpar);

		slider_suspend_view = LayoutInflater.from(mContext).inflate(R.layout.slider_suspend_view, null);
		suspend_date = (TextView) slider_suspend_view.findViewById(R.id.suspend_date);
		suspend_line = slider_suspend_view.findViewById(R.id.suspend_line);
		suspend_title = (TextView) slider_suspend_view.findViewById(R.id.suspend_title);
		// The date text and line are drawn at alpha 178, about 70% opacity.
		suspend_date.setTextColor(suspend_date.getTextColors().withAlpha(178));
		suspend_line.getBackground().setAlpha(178);			
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		par.addRule(RelativeLayout.CENTER_HORIZONTAL);
		par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Keeps the block 50 from each side and 30 from the bottom, in Util.dip2px units.
		par.setMargins(Util.dip2px(50), 0, Util.dip2px(50), Util.dip2px(30));
		addView(slider_suspend_view, par);
	}
	
	public ImageView getImageView(){
		return imageView;
	}
	
	/**
	 * Null unless the item was built with slider style "2", as are the three suspend getters
	 * below.
	 */
	public View getSlider_suspend_view() {
		return slider_suspend_view;
	}

	public TextView getSuspend_date() {
		return suspend_date;
	}

	public View getSuspend_line() {
		return suspend_line;
	}

	public TextView getSuspend_title() {
		return suspend_title;
	}
}
