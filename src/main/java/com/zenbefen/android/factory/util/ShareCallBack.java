/*
 * After a share, asks the server to update the logged-in user's credits and shows the credit value
 * it returns in a toast. shareCallBack sends the request only when a user token is set. It parses
 * the first object of the JSON array response and calls showScoreAnimofCenterText when
 * updatecredit is true and credit1 is non-empty. The three show methods inflate a toast layout,
 * load an image into it when a URL is given, set the text, and show it either at the bottom or in
 * the centre.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallBack {

	/**
	 * 分享回调，登录后请求更新积分并显示获得的积分
	 */
	public static void shareCallBack(final Context c,String opration) {
			// Without a token nothing is sent and nothing is shown.
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				StringBuffer sb = new StringBuffer();
				sb = sb.append(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credit_rules_update"));
				sb = sb.append("&operation=");
				sb = sb.append("share");
				
				// No error listener is passed, so a failed request produces no callback.
				DataRequestUtil mDataRequestUtil = DataRequestUtil.getInstance(c);
				mDataRequestUtil.request(sb.toString(), new DataRequestUtil.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						if (ValidateHelper.isHogeValidData(c,response, "积分获取失败")) {// 积分
							try {
								// The response must be a JSON array; only its first object is
								// read.
								JSONObject obj = new JSONArray(response).getJSONObject(0);
								try {
									// A missing updatecredit makes getBoolean throw, and the catch
									// below then skips the toast.
									boolean  updatecredit=obj.getBoolean("updatecredit");
									String score = JsonUtil.parseJsonBykey(obj, "credit1");
									String imgurl="";
									String scoreName="";
									try {
										// These lookups have their own try, so a missing
										// credit_type, credit1 or img does not stop the toast.
										JSONObject credit_obj = obj.getJSONObject("credit_type");
										if (credit_obj!=null) {
											JSONObject credit1 = credit_obj.getJSONObject("credit1");
											if (credit1!=null) {
												scoreName = BaseJsonUtil
														.parseJsonBykey(credit1, "title");
												JSONObject img_obj=credit1.getJSONObject("img");
												if (img_obj!= null&&img_obj.has("host")) {
													// The image URL is made by joining host, dir,
													// filepath and filename in that order.
													imgurl=BaseJsonUtil.parseJsonBykey(img_obj, "host")+
													BaseJsonUtil.parseJsonBykey(img_obj, "dir")+
													BaseJsonUtil.parseJsonBykey(img_obj, "filepath")+
													BaseJsonUtil.parseJsonBykey(img_obj, "filename");
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									if (updatecredit&&!TextUtils.isEmpty(score)) {
										showScoreAnimofCenterText(c,score,"",Toast.LENGTH_SHORT, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
			}

		}
	
	/**
	 * 显示底部动画
	 */
	public static void showScoreAnim(Context c,String msg,String imgurl,int time) {
		
		View layout = LayoutInflater.from(c).inflate(R.layout.score_toast,null);
		ImageView image=(ImageView) layout.findViewById(R.id.score_toast_img);
		if (!TextUtils.isEmpty(imgurl)) {
			ImageLoaderUtil.loadingImg(c, imgurl, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		// A message of "5" is shown as "+5 ".
		title.setText("+"+msg+" ");
		Toast toast = new Toast(c);
		// Anchored at bottom centre, shifted 12 pixels across and 40 up.
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 12, 40);
		toast.setDuration(time);
		toast.setView(layout);
		toast.show();
	}
	/**
	 * 显示中间动画
	 */
	public static void showScoreAnimofCenter(Context c,String msg,String imgurl,int time) {

		View layout = LayoutInflater.from(c).inflate(R.layout.score_toast_center,null);
		ImageView image=(ImageView) layout.findViewById(R.id.score_toast_img);
		if (!TextUtils.isEmpty(imgurl)) {
			ImageLoaderUtil.loadingImg(c, imgurl, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		title.setText("+"+msg+" ");
		Toast toast = new Toast(c);
		// Same layout idea as showScoreAnim, but centred on screen with the same offsets.
		toast.setGravity(Gravity.CENTER, 12, 40);
		toast.setDuration(time);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * 显示中间动画
	 */
	public static void showScoreAnimofCenterText(Context c,String msg,String imgurl,int time,boolean enableImg) {

		View layout = LayoutInflater.from(c).inflate(R.layout.score_toast_center,null);
		ImageView image=(ImageView) layout.findViewById(R.id.score_toast_img);
		// The image is loaded only when a URL is given and enableImg is true.
		if (!TextUtils.isEmpty(imgurl)&&enableImg) {
			ImageLoaderUtil.loadingImg(c, imgurl, image);
		}
		TextView title = (TextView) layout.findViewById(R.id.score_toast_text);
		// The text is shown exactly as passed, without the "+" prefix the other two methods add.
		title.setText(msg);
		Toast toast = new Toast(c);
		toast.setGravity(Gravity.CENTER, 12, 40);
		toast.setDuration(time);
		toast.setView(layout);
		toast.show();
	}
}
