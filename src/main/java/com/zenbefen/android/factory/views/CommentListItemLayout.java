/*
 * Shows one comment row by inflating the item layout, binding its child views and filling them
 * from a CommentBean passed to setComment. A tap on the praise area is forwarded to an optional
 * PraiseListener. Getters expose the praise count, praise icon, divider and content layout, so
 * callers can change them directly.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class CommentListItemLayout extends FrameLayout {

	private Context context;
	@InjectByName
	private RoundImageView comment_item_head_img;// 头像
	@InjectByName
	private TextView comment_item_name_tv;// 用户名
	@InjectByName
	private TextView comment_item_time_tv;// 时间
	@InjectByName
	private TextView comment_item_content_tv;// 评论内容
	@InjectByName
	private TextView comment_item_postion_tv;// 位置
	@InjectByName
	private ImageView comment_item_position_img;// 位置图标
	@InjectByName
	private TextView comment_item_commentNum_tv;// 评论数
	@InjectByName
	private TextView comment_item_zan_tv;// 评论赞数
	@InjectByName
	private ImageView comment_item_zan_img;// 赞图标
	@InjectByName
	private View devide;// 分界线
	
	@InjectByName
	private RelativeLayout comment_item_content_layout;

	/**
	 * This field has no injection annotation, so it is looked up by id. It must be set before
	 * setListeners attaches the click listener.
	 */
	private LinearLayout comment_item_zan_layout;//赞按钮的布局

	/**
	 * Exposes the content container; this class attaches no listener to it.
	 */
	public RelativeLayout getItemLayout(){
		return comment_item_content_layout;
	}
	private
	CommentBean bean;
	public CommentListItemLayout(Context context) {
		super(context);
		init(context);
	}

	public CommentListItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CommentListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.comment_list_item_layout, null);
		comment_item_zan_layout = (LinearLayout)view.findViewById(R.id.comment_item_zan_layout);
		Injection.init(this, view);
		addView(view);
		
		setListeners();
		
	}
	/**
	 * A null bean changes nothing, so the views keep whatever an earlier bean set.
	 */
	public void setComment(CommentBean bean){
		this.bean = bean;
		initComment();
	}
	private PraiseListener mPraiseListener;
	private void setListeners(){
		comment_item_zan_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				// With no PraiseListener set, taps on the praise area do nothing.
				if(mPraiseListener!=null){
					mPraiseListener.Praise();
				}
			}
		});
	}
	
	public void setPraiseListener(PraiseListener praiseListener){
		this.mPraiseListener = praiseListener;
	}
	/**
	 * The single callback takes no arguments, so the listener must itself know which comment the
	 * row shows.
	 */
	public interface PraiseListener{
		public void Praise();
	}
	
	public TextView getCommentZan(){
		return comment_item_zan_tv;
	}
	public ImageView getZanImage(){
		return comment_item_zan_img;
	}
	public View getDevide(){
		return devide;
	}

	
	private void initComment() {
		if(bean!=null){
			// A non-empty avatar URL is loaded at 36 by 36 dp. Otherwise the default user drawable
			// replaces any earlier image.
			if (!Util.isEmpty(bean.getAvatar())) {			
					ImageLoaderUtil.loadingImg(context, bean.getAvatar(), comment_item_head_img,Util.toDip(36),Util.toDip(36));
			} else {
				comment_item_head_img
				 .setImageResource(R.drawable.comment_user_default);
			}
			// The nickname wins when non-empty. Otherwise the username is shown as it is, even if
			// it is empty too.
			if (!Util.isEmpty(bean.getNickName())) {
				comment_item_name_tv.setText(bean.getNickName());
			} else {
				comment_item_name_tv.setText(bean.getUserName());
			}
			// Each remaining field is set to an empty string when Util.isEmpty reports it empty,
			// so old text from an earlier bean is cleared.
			comment_item_time_tv.setText((Util.isEmpty(bean.getPubTime()))?"":bean.getPubTime());
			comment_item_content_tv.setText((Util.isEmpty(bean.getContent()))?"":bean.getContent());
			comment_item_postion_tv.setText((Util.isEmpty(bean.getAddress()))?"":bean.getAddress());
			comment_item_commentNum_tv.setText((Util.isEmpty(bean.getReplyNum()))?"":bean.getReplyNum());
			comment_item_zan_tv.setText((Util.isEmpty(bean.getUseful()))?"":bean.getUseful());
		}
	}
}
