/*
 * Base list item that inflates the layout given by layoutId, keeps whichever known child views
 * that layout contains, and reacts to taps on the item. The order of use is: set layoutId, call
 * init, then setData with the row's object, because onClick and setDataType read mData through the
 * ViewDataMapping. setDataType labels the item by the prefix of its module id. A click opens the
 * target through Go2Util, passes any list set by setList, greys out the title, brief and mark
 * texts, and records the item as read in the FinalDb.
 */
package com.zenbefen.android.factory.itemview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.views.css.CssStyle;
import com.zenbefen.android.factory.views.viewstyle.item.ItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class CssItem extends ItemView implements View.OnClickListener {

	/**
	 * Must hold a valid layout resource before init runs, because init inflates it.
	 */
	protected int layoutId;
	protected int options;
	protected TextView tv_type,tv_mark;
	protected RelativeLayout item_layout;
	protected RelativeLayout pic_layout;
	protected ImageView iv_pic;
	protected ImageView iv_pic_1;
	protected ImageView iv_pic_2;
	protected ImageView iv_pic_3;
	protected ImageView iv_play;
	protected TextView tv_title;
	protected TextView tv_brief;
	protected TextView tv_source;
	protected ImageView img_video_icon;
	protected ImageView img_tuji_icon;
	protected ImageView iv_tel_mark;
	protected Context mContext;
	protected FinalDb mDb;
	protected Object mData;
	protected ViewDataMapping mMapping;
	protected CssStyle mStyle;
	protected Map<String, String> module_data;
	protected View divider;
	/**
	 * Raw list supplied by setList and sent as the "list" parcelable extra on click; it is null
	 * until setList is called.
	 */
	private ArrayList items;
	

	@Override
	public void init(Context context, ViewDataMapping mapping, FinalDb db) {
		mContext = context;
		mMapping = mapping;
		mDb = db;
		// Inflated with no parent. The holder field comes from ItemView.
		holder = LayoutInflater.from(mContext).inflate(layoutId, null);
		// findViewById returns null for ids the chosen layout lacks, which is why later code
		// checks each view for null.
		item_layout = (RelativeLayout) holder.findViewById(R.id.item_layout);
		divider = holder.findViewById(R.id.divider);
		iv_pic = (ImageView) holder.findViewById(R.id.iv_pic);
		iv_pic_1 = (ImageView) holder.findViewById(R.id.iv_pic_1);
		iv_pic_2 = (ImageView) holder.findViewById(R.id.iv_pic_2);
		iv_pic_3 = (ImageView) holder.findViewById(R.id.iv_pic_3);
		iv_play = (ImageView) holder.findViewById(R.id.iv_play);
		//标题
		tv_title = (TextView) holder.findViewById(R.id.tv_title);
		tv_type = (TextView) holder.findViewById(R.id.tv_type);
		tv_mark = (TextView) holder.findViewById(R.id.tv_mark);
		tv_source = (TextView) holder.findViewById(R.id.tv_source);
		tv_brief = (TextView) holder.findViewById(R.id.tv_brief);
		//视频
		img_video_icon = (ImageView) holder.findViewById(R.id.img_video_icon);
		//图集
		img_tuji_icon = (ImageView) holder.findViewById(R.id.img_tuji_icon);
		//电话icon
		iv_tel_mark =  (ImageView) holder.findViewById(R.id.iv_tel_mark);
	}

	/**
	 * Runs the three-argument init first, then keeps the style and module data for subclasses.
	 */
	public void init(Context pContext, ViewDataMapping pMapping, FinalDb pDb, CssStyle pStyle, Map<String, String> pModule_data) {
		init(pContext, pMapping, pDb);
		mStyle = pStyle;
		module_data = pModule_data;
	}

	@Override
	public void setData(int pos, Object data) {
		// Keeps the row object so that later mapping lookups and onClick refer to the current row.
		mData = data;
		
		if (tv_type != null) {
			tv_type.setVisibility(View.GONE);
		}
		if (iv_play != null) {
			iv_play.setVisibility(View.GONE);
		}
	}

	protected void setDataType() {
		if (tv_type != null) {
			tv_type.setVisibility(View.GONE);
			// Example: a module id of "vote_3" shows the label with the text for votes, while
			// "news_1" keeps the label hidden with empty text.
			String bundle_id = mMapping.getModuleid(mData);
			if (bundle_id != null) {
				if (bundle_id.startsWith("news")) {
					tv_type.setText("");
				} else {
					// A prefix that matches none of the branches below leaves the label visible
					// with whatever text it had before.
					tv_type.setVisibility(View.VISIBLE);
					if (bundle_id.startsWith("vod")) {
						tv_type.setText("视频");
					} else if (bundle_id.startsWith("vote")) {
						tv_type.setText("投票");
					} else if (bundle_id.startsWith("tuji")) {
						tv_type.setText("图集");
					} else if (bundle_id.startsWith("special")) {
						tv_type.setText("专题");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Map<String, String> bMap = new HashMap<String, String>();
		// Builds the id, title and content_fromid parameters for the target, which Go2Util.join
		// combines with the module id.
		bMap.put("id", mMapping.getId(mData));
		bMap.put("title", mMapping.getTitle(mData));
		bMap.put("content_fromid", mMapping.getConent_fromid(mData));
		Bundle mBundle = new Bundle();
		mBundle.putParcelableArrayList("list", items);
		Go2Util.goTo(mContext, Go2Util.join(mMapping.getModuleid(mData), "", bMap), mMapping.getOutlink(mData), "", mBundle);
		
		// Looks the views up under the clicked view rather than using the fields, so the
		// recolouring works only when the listener sits on a view that contains them.
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		if(tv_title != null){
			tv_title.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
		}
		TextView tv_brief = (TextView) v.findViewById(R.id.tv_brief);
		if(tv_brief != null){
			tv_brief.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
		}
		TextView tv_mark = (TextView) v.findViewById(R.id.tv_mark);
		if(tv_mark != null){
			tv_mark.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
		}
		// Records the module id and item id as read in the FinalDb.
		ReadedUtil.saveReaded(mDb, mMapping.getModuleid(mData), mMapping.getId(mData));
		
	}
	
	public void setList(List items) {
		// The cast requires an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.items = (ArrayList) items;
	}
}
