/*
 * Fetches a payment order from the server, signs it and hands it to the Alipay SDK's PayTask, then
 * reports the outcome through a three-way callback. getAlipayOrderFromNet requests the order, and
 * parseJsonDate copies the response into this instance's fields and into the static AlipayKeys.
 * goAlipay then builds the quoted key=value order string, signs it with the private key and runs
 * the payment on a new thread. handlerPayResult moves back to the UI thread to sort the result
 * into success, cancel or failure. The shared instance keeps the last Activity passed in and the
 * last parsed order between calls.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenbefen.android.factory.alipay.Result;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.LogUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AliPayUtil {

	/**
	 * Shared instance handed out by getInstance; the public constructor still lets callers create
	 * separate instances that share nothing with it.
	 */
	private static AliPayUtil mInstance;
	private Activity activity;
	/**
	 * Set only inside getAlipayOrderFromNet, before the request starts, because parseJsonDate
	 * writes to it from the success listener.
	 */
	private SharedPreferenceService mSharedPreferenceService;

	/**
	 * These order fields are overwritten by each parseJsonDate call and read by the success
	 * listener right after it.
	 */
	private String title;// 标题
	private String brief;// 摘要
	private String price;// 价格
	private String callback;
	private String order_id;
	private String alipay_success_callback;
	private String alipay_cancel_callback;
	private String alipay_failed_callback;

	public AliPayUtil(Activity context) {
		activity = context;
	}

	public static synchronized AliPayUtil getInstance(Activity context) {
		if (mInstance == null)
			mInstance = new AliPayUtil(context);
		// The Activity is replaced on every call, even for an existing instance, so dialogs,
		// toasts, PayTask and runOnUiThread use the caller's current Activity.
		mInstance.activity = context;
		return mInstance;
	}

	/**
	 * 支付宝支付
	 * 
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品描述
	 * @param price
	 *            总价
	 */
	public void goAlipay(String subject, String body, String price, String order_id, String callback,
			final AlipayCallBack mAlipayCallBack) {
		// An empty body falls back to the subject, so the body field of the order is never empty.
		if (TextUtils.isEmpty(body)) {
			body = subject;
		}
		String orderInfo = getOrderInfo(subject, body, price, order_id, callback);
		// The signature covers only orderInfo; the sign and sign_type fields are appended
		// afterwards, outside the signed text.
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
		LogUtil.e(payInfo);
		// pay() returns the result string only when the payment flow ends, so it runs on its own
		// thread rather than the caller's.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				// Still on the payment thread here; handlerPayResult switches to the UI thread
				// itself.
				handlerPayResult(result, mAlipayCallBack);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	public void getAlipayOrderFromNet(final String id, final String sign, DataRequestUtil mDataRequestUtil,
			final AlipayCallBack mAlipayCallBack) {
		// The dialog is dismissed in both the success and the error listener.
		final ProgressDialog mDialog = MMProgress.showProgressDlg(activity, "", "正在唤起支付...", true, true, null);
		// The order id is appended with "&", so the configured "orderDetailAlipay" URL is expected
		// to already carry a query part; for id "42" it ends in "&order_id=42".
		String url = (String) ConfigureUtils.baseset_map.get("orderDetailAlipay") + "&order_id=" + id;
		LogUtil.d(url);
		mSharedPreferenceService = SharedPreferenceService.getInstance(activity);
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

			@Override
			public void successResponse(String t) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				boolean validData = Util.isValidData(activity, t);
				try {
					if (validData) {
						parseJsonDate(t);
						// An empty price or a price above zero goes to payment, while "0" or "-5"
						// goes to the success page. A non-numeric price throws, lands in the catch
						// below, and neither branch runs.
						if (TextUtils.isEmpty(price) || !(Double.parseDouble(price) <= 0.0)) {
							// All nine values must be non-empty, otherwise no payment starts and
							// no callback fires. An empty price passes the check above but stops
							// here.
							if (!Util.isEmpty(AlipayKeys.DEFAULT_PARTNER) && !Util.isEmpty(AlipayKeys.DEFAULT_SELLER)
									&& !Util.isEmpty(AlipayKeys.PRIVATE) && !Util.isEmpty(AlipayKeys.PUBLIC)
									&& !Util.isEmpty(callback) && !Util.isEmpty(title) && !Util.isEmpty(brief)
									&& !Util.isEmpty(order_id) && !Util.isEmpty(price)) {
								goAlipay(title, brief,  price, order_id, callback, mAlipayCallBack);
							}
						} else {
							// 无需付款，直接跳转到成功页面
							if (!Util.isEmpty(alipay_success_callback)) {
								Bundle bundle = new Bundle();
								bundle.putString("url", alipay_success_callback);
								// The method's own sign argument, not a payment signature, is
								// joined with "Web" to pick the target, and the success URL
								// travels in the bundle.
								Go2Util.goTo(activity, Go2Util.join(sign, "Web", null), null, null, bundle);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (Util.isConnected()) {
					CustomToast.showToast(activity, R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String total_price, String trade_no, String callback) {
		// Each value is wrapped in double quotes and fields are joined with "&". Only notify_url
		// and return_url are URL-encoded; the other values are inserted as given.
		StringBuilder sb = new StringBuilder();
		// 签约合作者身份ID
		sb.append("partner=").append("\"").append(AlipayKeys.DEFAULT_PARTNER).append("\"");
		// 商户网站唯一订单号
		sb.append("&out_trade_no=").append("\"").append(trade_no).append("\"");
		// 商品名称
		sb.append("&subject=").append("\"").append(subject).append("\"");
		// 商品详情
		sb.append("&body=").append("\"").append(body).append("\"");
		// 商品总金额
		sb.append("&total_fee=").append("\"").append(total_price).append("\"");
		// 服务器异步通知页面路径
		sb.append("&notify_url=").append("\"").append(URLEncoder.encode(callback)).append("\"");
		// 服务接口名称， 固定值
		sb.append("&service=\"mobile.securitypay.pay\"");
		// 参数编码， 固定值
		sb.append("&_input_charset=\"UTF-8\"");
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		sb.append("&return_url=").append("\"").append(URLEncoder.encode("http://m.alipay.com")).append("\"");
		// 支付类型， 固定值
		sb.append("&payment_type=\"1\"");
		// 签约卖家支付宝账号
		sb.append("&seller_id=").append("\"").append(AlipayKeys.DEFAULT_SELLER).append("\"");
		// 未付款交易的超时时间，超时后该笔交易自动关闭
		sb.append("&it_b_pay=\"30m");
		// Closes the quote opened together with 30m.
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * 生成签名
	 * 
	 * @param content
	 */
	private String sign(String content) {
		// Uses AlipayKeys.PRIVATE, which parseJsonDate may just have replaced with the key from
		// the server response.
		return SignUtils.sign(content, AlipayKeys.PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign field, so it is not part of the signed content.
		return "sign_type=\"RSA\"";
	}

	private void parseJsonDate(String t) throws Exception {
		JSONObject obj = new JSONObject(t);

		// The static keys change only when the response carries a non-empty private_key, otherwise
		// the previous values stay. Partner and seller both take the "pid" value.
		if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "private_key"))) {
			AlipayKeys.DEFAULT_PARTNER = JsonUtil.parseJsonBykey(obj, "pid");
			AlipayKeys.DEFAULT_SELLER = JsonUtil.parseJsonBykey(obj, "pid");
			AlipayKeys.PRIVATE = JsonUtil.parseJsonBykey(obj, "private_key");
			AlipayKeys.PUBLIC = JsonUtil.parseJsonBykey(obj, "public_key");
		}
		callback = JsonUtil.parseJsonBykey(obj, "callback");
		title = JsonUtil.parseJsonBykey(obj, "title");
		brief = JsonUtil.parseJsonBykey(obj, "brief");
		order_id = JsonUtil.parseJsonBykey(obj, "order_id");
		price = JsonUtil.parseJsonBykey(obj, "price");

		alipay_success_callback = JsonUtil.parseJsonBykey(obj, "success_callback");
		alipay_cancel_callback = JsonUtil.parseJsonBykey(obj, "cancel_callback");
		alipay_failed_callback = JsonUtil.parseJsonBykey(obj, "fail_callback");

		// The same three callback URLs are also stored in shared preferences, under the keys
		// successUrl, cancelUrl and errorUrl.
		mSharedPreferenceService.put("successUrl", BaseJsonUtil.parseJsonBykey(obj, "success_callback"));
		mSharedPreferenceService.put("cancelUrl", BaseJsonUtil.parseJsonBykey(obj, "cancel_callback"));
		mSharedPreferenceService.put("errorUrl", BaseJsonUtil.parseJsonBykey(obj, "fail_callback"));
	}

	/**
	 * 支付结果处理
	 * 
	 * @param result
	 */
	private void handlerPayResult(final String result, final AlipayCallBack mAlipayCallBack) {

		// Toasts and callbacks must run on the UI thread, and this method is called from the
		// payment thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String success = "";
				// The SDK result string is split on ";" into key/value pairs, giving resultStatus
				// and result.
				JSONObject obj = Result.string2JSON(result, ";");
				String resultStatus = JsonUtil.parseJsonBykey(obj, "resultStatus");

				// The inner result is split on "&" and the first part containing "success" is
				// kept. For example, ...&success="true"&... gives success="true", which passes the
				// check below.
				String[] array = JsonUtil.parseJsonBykey(obj, "result").split("&");
				
				for (String str : array) {
					if (str.contains("success")) {
						success = str;
						break;
					}
				}

				// Success needs both 9000 in resultStatus and a success part containing "true", so
				// 9000 without it counts as failure. 6001 means cancel, and anything else is
				// failure. Exactly one listener fires.
				if (resultStatus.contains("9000") && success.contains("true")) {
					showToast("支付成功", 102);
					if (mAlipayCallBack != null)
						mAlipayCallBack.paySuccessListener();
				} else if (resultStatus.contains("6001")) {
					showToast("取消操作", 100);
					if (mAlipayCallBack != null)
						mAlipayCallBack.payCancleListener();
				} else {
					showToast("支付失败", 101);
					if (mAlipayCallBack != null)
						mAlipayCallBack.payFailListener();
				}
			}

		});

	}

	/**
	 * 带有图标的Toast
	 * 
	 * @param msg
	 *            吐司信息
	 * @param flag
	 *            类型
	 */
	public void showToast(String msg, int flag) {
		CustomToast.showToast(activity, msg, 0, flag);
	}

	/**
	 * Called only from handlerPayResult, on the UI thread. The zero-price path in
	 * getAlipayOrderFromNet calls none of these methods.
	 */
	public interface AlipayCallBack {
		public void paySuccessListener();

		public void payCancleListener();

		public void payFailListener();
	}

}
