package com.zenbefen.android.factory.util;

/**
 * The calls a web page makes on window.android (the web screens' JS bridge). Answers go back to
 * the page by the page's own functions (getSystemInfo, getUserInfo, getLocation).
 */
public interface InfoJSCallBack {

	void callSystemInfo();

	void callUserInfo();

	void goOutlink(String outlink);

	void makeTelephone(String tel);

	void makeMail(String email);

	void makeMsm(String tel);

	void goUcenter();

	void goLogin();

	void goHome();

	void goBack();

	void onRefresh();

	void hideTopView();

	void showPhotoActionSheet();

	void showVideoActionSheet();

	void sharePlatsAction(String content, String content_url, String pic);

	void checkLoginAction();

	void callLocation();

	void installApp(String url);

	void openApp(String packageName, String mainActivity);

	/**
	 * This is the only call whose answer goes back to the page as a return value instead of
	 * through a page function.
	 */
	boolean getAppState(String packageName);

	void makeTel(String tel);

	void goToMap(String address, String lat, String lng, String name);

	void hgPay(String param, String type);

	/**
	 * Only the order id crosses the bridge for this payment.
	 */
	void appALiPay(String order_id);

	void appWXPay(String param);
}
