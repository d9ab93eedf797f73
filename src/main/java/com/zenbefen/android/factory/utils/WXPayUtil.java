/*
 * Starts a WeChat payment through the IWXAPI that the constructor registers with
 * Variable.WEIXIN_APP_ID. One goWXPay fetches the order parameters from the
 * "baseset/orderDetailWXPay" API, parses them and stores the callback URLs in shared preferences;
 * the other takes the parameters directly. Both end in sendPayReq, which copies the fields into a
 * PayReq and sends it.
 */
package com.zenbefen.android.factory.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.zenbefen.android.factory.bean.WXPayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayUtil {
	private Context mContext;
	private ProgressDialog mDialog;
	private IWXAPI api;
	public WXPayUtil(Context c) {
		this.mContext = c;
		initWXPlat(c);
	}

	private void initWXPlat(Context mContext) {
		api = WXAPIFactory.createWXAPI(mContext, Variable.WEIXIN_APP_ID);
		api.registerApp(Variable.WEIXIN_APP_ID);
	}

	/**
	 * param is appended after "&", so it should be key=value pairs with no leading separator;
	 * "order_id=12" gives the API URL followed by "&order_id=12". The progress dialog shown first
	 * is dismissed in both callbacks, and only a response that Util.isValidData accepts is parsed.
	 */
	public void goWXPay(String param) {
		mDialog = MMProgress.showProgressDlg(mContext, null, "请稍后...",
				false, true, null);
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "baseset/orderDetailWXPay")+"&"+param;
		FinalHttp http = new FinalHttp();
		http.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String strUrl) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				if(Util.isValidData(mContext, t)){
					parse(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg, String strUrl) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				// A failed request shows a toast only when Variable.IS_DEBUG is set; otherwise the
				// dialog just closes.
				if (Variable.IS_DEBUG) {
					CustomToast.showToast(mContext, "获取参数失败->" + strMsg, 0, 101);
				}
			}
		});

	}


	public void goWXPay(String appid, String partnerid, String prepayid, String noncestr,
			String timestamp, String sign,String wxpackage) {
		WXPayBean bean = new WXPayBean();
		bean.setAppid(appid);
		bean.setPartnerid(partnerid);
		bean.setPrepayid(prepayid);
		bean.setNoncestr(noncestr);
		bean.setTimestamp(timestamp);
		bean.setSign(sign);
		bean.setWxpackage(wxpackage);
		sendPayReq(bean);
	}

	/**
	 * Reads the payment fields by their JSON key names, with "package" going to wxpackage. It
	 * saves fail_callback, success_callback and cancel_callback under errorUrl, successUrl and
	 * cancelUrl before the request is sent. A body that is not a JSON object raises JSONException,
	 * which is shown as a toast, and nothing is sent.
	 */
	private void parse(String data) {
		SharedPreferenceService mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
		try {
			JSONObject obj = new JSONObject(data);

			WXPayBean bean = new WXPayBean();
			bean.setAppid(BaseJsonUtil.parseJsonBykey(obj, "appid"));
			bean.setNoncestr(BaseJsonUtil.parseJsonBykey(obj, "noncestr"));
			bean.setPartnerid(BaseJsonUtil.parseJsonBykey(obj, "partnerid"));
			bean.setWxpackage(BaseJsonUtil.parseJsonBykey(obj, "package"));
			bean.setPrepayid(BaseJsonUtil.parseJsonBykey(obj, "prepayid"));
			bean.setTimestamp(BaseJsonUtil.parseJsonBykey(obj, "timestamp"));
			bean.setSign(BaseJsonUtil.parseJsonBykey(obj, "sign"));
			bean.setAppkey(BaseJsonUtil.parseJsonBykey(obj, "appkey"));
			
			mSharedPreferenceService.put("errorUrl", BaseJsonUtil.parseJsonBykey(obj, "fail_callback"));
			mSharedPreferenceService.put("successUrl", BaseJsonUtil.parseJsonBykey(obj, "success_callback"));
			mSharedPreferenceService.put("cancelUrl", BaseJsonUtil.parseJsonBykey(obj, "cancel_callback"));
			sendPayReq(bean);
		} catch (JSONException e) {
			e.printStackTrace();
			CustomToast.showToast(mContext, "解析参数失败->" + e.getMessage(), 0, 101);
		}

	}
	/**
	 * Only these seven fields reach the PayReq, and the request goes out through the api created
	 * in the constructor.
	 */
	private void sendPayReq(WXPayBean bean){
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.packageValue = bean.getWxpackage();
		req.sign = bean.getSign();

		api.sendReq(req);
	}

}
