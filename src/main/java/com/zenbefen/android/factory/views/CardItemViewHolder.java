/*
 * Holds public references to the child views of card list items, grouped by comment into the card
 * layouts they belong to. It has no constructor logic and no methods. Callers assign and read the
 * fields directly.
 */
package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.viewpager.ChildViewPager;

/**
 * Every field starts null and stays null until a caller assigns it.
 */
public class CardItemViewHolder {
	
	//布1，文本，
	public RelativeLayout  card_item_layout;
	public TextView card_title_tv;
	public ImageView card_index_img;
	public ImageView pic_1;
	public ImageView pic_2;
	public ImageView pic_3;
	public ImageView card_playBtn_img;
	public TextView click_num_tv;
	public TextView comment_num_tv;
	
	public TextView source_tv;
	public TextView time_tv;
	// 布2，图册
	public ImageView header_more;
	/**
	 * With header_more, card_17_point and header_text, this makes up the album card group.
	 */
	public ChildViewPager card_17_pagerview;
	public TextView   card_17_point;
	public TextView header_text;
	// 布3，视频,头部可点
	public ImageView mark_icon;
	
	public TextView card_brief_tv;
	
	public View mTopView;
	public View mBottomLine;
	
	//布4，div,带有headerview
	public TextView footer_lab_text;
	public TextView footer_lab_moudletext;
	
	// 布5，活动,电视直播,天气
	public TextView card_weather_city;
	public TextView card_weather_week;
	public TextView card_weather_details;
	public ImageView card_weather_icon;
	public TextView card_weather_temperature;
	
	// 布5,电视直播,所有频道列表
	public GridView card_gridview;
	
	// 布6, 股票
	public TextView card_stock1_name;
	public TextView card_stock1_num;
	public TextView card_stock1_range;
	public TextView card_stock2_name;
	public TextView card_stock2_num;
	public TextView card_stock2_range;
	public TextView card_stock3_name;
	public TextView card_stock3_num;
	public TextView card_stock3_range;
	
	//首页栏目模块卡片
	public View home_card_header_mark;
}
