/*
 * Abstract base for a sharing or login platform. Subclasses supply the icon, name, session check,
 * auth and send, while this class holds the host Activity, the share and auth listeners, and toast
 * and string helpers that act on that Activity.
 */
package com.zenbefen.android.factory.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenbefen.android.factory.widget.CustomToast;

import java.util.Map;

public abstract class IShare {
	public abstract int getIcon();
	public abstract int getIcon(Map<String, Integer> defaultMap);

	protected boolean isgetUserInfo = false;
	public abstract boolean isSessionValid();
	public abstract void auth(AuthListener listener, boolean isgetUserInfo);
	public abstract boolean byThirdApp();
	public abstract String getName();
	public abstract void send(String title, String content, String shareurl, Bitmap icon, String imageurl);

	/**
	 * Does nothing unless overridden; only the five-argument send is required of subclasses.
	 */
	public void send(Bundle params){}

	public void setShareListener(ShareListener listener){
		shareListener = listener;
	}
	protected ShareListener shareListener;
	public interface ShareListener{
		public void startShare();
		public void shareSuccess();
		public void shareFail();
	}
	protected AuthListener authListener;
	public interface AuthListener{
		public void onComplete();
		public void onCancel();
		public void onFail();
	}
	protected Activity mActivity;
	/**
	 * With this constructor mActivity stays null, so finishActivity, getString and the showToast
	 * overloads need the Activity constructor or a subclass that sets mActivity.
	 */
	public IShare() {
	}
	public IShare(Activity activity) {
		mActivity = activity;
	}
	public void finishActivity(){mActivity.finish();}
	protected String getString(int rid){
		return mActivity.getString(rid);
	}
	public void showToast(String msg,int duration){
		CustomToast.showToast(mActivity, msg, 0, duration);
	}
	public void showToast(String msg,int duration, int type){
		CustomToast.showToast(mActivity, msg, duration, type);
	}
	public void showToast(int rid,int duration){
		CustomToast.showToast(mActivity, rid, 0, duration);
	}
	public void showToast(int rid,int duration, int type){
		CustomToast.showToast(mActivity, rid, duration, type);
	}
	protected void getUserInfo(){}
	public String getuserData(){
		return "";
	}
}
