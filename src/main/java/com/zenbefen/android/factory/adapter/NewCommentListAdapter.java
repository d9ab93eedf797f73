/*
 * Shows CommentBean rows through CommentListItemLayout and handles liking and replying. Like state
 * lives in a local FinalDb table accessed through SupportUtil, keyed by sign, comment id and the
 * current user id. getView reads that record to choose the like icon, the praise listener checks
 * it before voting, and goZanAction writes it after a successful vote. A vote is sent through
 * DataRequestUtil; on success it bumps the bean's useful count and refreshes the list, while a
 * NOLOGIN reply sends the user to login instead. Tapping a row opens the reply screen for that
 * comment.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentListItemLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentListAdapter extends DataListAdapter {

	private Context mContext;
	private DataRequestUtil mDataRequestUtil;
	private String sign;
	private FinalDb fdb;
	private Map<String, String> module_data;

	public NewCommentListAdapter(Context mContext,
			DataRequestUtil mDataRequestUtil, String sign, FinalDb fdb) {
		this.mContext = mContext;
		this.mDataRequestUtil = mDataRequestUtil;
		this.sign = sign;
		this.fdb = fdb;
		// Module config is looked up once by sign and reused in every getView for card spacing and
		// color.
		module_data = ConfigureUtils.getModuleData(sign);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentListItemLayout view = null;
		if (convertView == null) {
			view = new CommentListItemLayout(mContext);
			// The view tags itself, so a recycled convertView is simply cast back to the item
			// layout.
			view.setTag(view);
		} else {
			view = (CommentListItemLayout) convertView.getTag();
		}
		final CommentBean bean = (CommentBean) items.get(position);
		final ImageView zan = view.getZanImage();
		// The divider is hidden only under the last row, and it is set explicitly either way
		// because views are recycled.
		if (position == getCount() - 1) {
			view.getDevide().setVisibility(View.GONE);
		} else {
			view.getDevide().setVisibility(View.VISIBLE);
		}
		// The like icon is filled in 200 ms later from the local FinalDb record; the ImageView and
		// bean captured here are the ones this call bound.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ArrayList<SupportBean> likes = SupportUtil.getSupportDate(
						fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
				if (likes != null && likes.size() > 0) {
					zan.setImageResource(R.drawable.comment_like_active);
				} else {
					zan.setImageResource(R.drawable.comment_like);
				}
			}
		}, 200);
		view.setComment(bean);
		int card_horizontal_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_horizontal_space", "0"));
		int card_vertical_space = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/card_vertical_space", "0"));
		// Margins and card color are applied only when some spacing is configured. The bottom
		// margin stays 0, so the vertical space separates each card only from the one above.
		if(card_horizontal_space>0 || card_vertical_space>0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(Util.parseSize320(card_horizontal_space),
					Util.parseSize320(card_vertical_space),
					Util.parseSize320(card_horizontal_space),
					0);
			view.getItemLayout().setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/card_color","#ffffff"));
			view.getItemLayout().setLayoutParams(lp);
		}

		view.setPraiseListener(new CommentListItemLayout.PraiseListener() {
			@Override
			public void Praise() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ArrayList<SupportBean> likes = SupportUtil
								.getSupportDate(fdb, sign, bean.getId(),
										Variable.SETTING_USER_ID);
						if (likes == null || likes.size() <= 0) {
							goZanAction(zan, position, bean);
						}
					}
				}, 200);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean != null) {
					Bundle param = new Bundle();
					param.putInt("is_reply", 1);
					param.putString("cmid", bean.getCmid());
					param.putString("app_uniqueid", bean.getApp_uniqueid());
					param.putString("content_id", bean.getContentID());
					param.putString("mod_uniqueid", bean.getMod_uniqueid());
					param.putString("fid", bean.getId());
					param.putString("content_id", bean.getContentID());

					Go2Util.goToComment(mContext, sign, true, param);
				}
			}
		});
		return view;
	}

	/**
	 * Builds the vote URL by appending query pairs directly to the configured comment_vote_url, so
	 * that base must already end where a parameter can start. mContext is cast to Activity in both
	 * callbacks, so this adapter must be built with an Activity.
	 */
	private void goZanAction(final ImageView zan, final int position,
			final CommentBean bean) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"comment/comment_vote_url")
				+ "access_token="
				+ Variable.SETTING_USER_TOKEN
				+ "&app_uniqueid="
				+ bean.getApp_uniqueid()
				+ "&mod_uniqueid="
				+ bean.getMod_uniqueid()
				+ "&content_id="
				+ bean.getContentID() + "&id=" + bean.getId();
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isValidData((Activity) mContext, response)) {
					// A body containing ErrorCode is treated as a JSON object error reply. Any
					// other valid reply is parsed as a JSON array whose first element carries the
					// status.
					if (response.contains("ErrorCode")) {
						try {
							JSONObject object = new JSONObject(response);
							String status = JsonUtil.parseJsonBykey(object,
									"ErrorCode");
							// Only NOLOGIN is acted on: a toast, a one-shot login callback that
							// applies the slide transition and then clears itself, and a jump to
							// the login page. Other error codes are ignored.
							if (status.equals("NOLOGIN")) {
								CustomToast.showToast(mContext, "需登录后才可点赞",
										100);
								Variable.LOGIIN_CALLBACK = new ILoginCallBack() {

									@Override
									public void loginCallBack(Context context) {
										((BaseActivity) context)
												.overridePendingTransition(
														R.anim.slide_in_left,
														R.anim.slide_out_right);
										clearLoginCallBack();
									}
								};
								Go2Util.goLoginActivity(mContext, sign);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							JSONArray ja = new JSONArray(response);
							JSONObject object = ja.getJSONObject(0);
							String status = JsonUtil.parseJsonBykey(object,
									"status");
							JsonUtil.parseJsonBykey(object, "text");
							// Any status other than -2 counts as a successful vote.
							if (!status.equals("-2")) {
								zan.setImageResource(R.drawable.comment_like_active);
								zan.startAnimation(AnimationUtils
										.loadAnimation(
												mContext,
												R.anim.comment_praise_anim));
								// The local record is saved 200 ms later; until then the praise
								// listener still sees no record.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										SupportUtil.saveSupportDate(fdb, sign,
												bean.getId(),
												Variable.SETTING_USER_ID);
									}
								}, 200);
								// useful is a numeric string, so "5" becomes "6";
								// notifyDataSetChanged then rebinds the rows so the new count
								// shows.
								bean.setUseful((Integer.parseInt(bean
										.getUseful()) + 1) + "");
								NewCommentListAdapter.this
										.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				ValidateHelper.showFailureError((Activity) mContext, error);
			}
		});
	}

}
