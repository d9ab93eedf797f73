/*
 * Receives the WeChat pay result. The SDK dispatches the intent to onResp, which toasts the
 * outcome and reads the matching saved page from shared preferences under successUrl, cancelUrl or
 * errorUrl. It opens that page in the Web screen when one is set, then finishes.
 */
package com.zenbefen.android.app.shaoguan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * 微信支付结果页：微信支付完成后回到这里，按结果打开WXPayUtil存下的成功、取消或失败页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the activity is reused, and the SDK call routes
		// the new result to onResp again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		SharedPreferenceService sp = SharedPreferenceService.getInstance(this);
		String url;
		if (resp.errCode == BaseResp.ERR_OK) {
			CustomToast.showToast(this, "支付成功", 0, 102);
			url = sp.get("successUrl", "");
		} else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
			CustomToast.showToast(this, "取消操作", 0, 100);
			url = sp.get("cancelUrl", "");
		} else {
			// Every errCode other than OK and user cancel counts as a failure, unknown codes
			// included.
			CustomToast.showToast(this, "支付失败", 0, 101);
			url = sp.get("errorUrl", "");
		}
		// When no page was saved, only the toast appears and the activity closes without opening
		// anything.
		if (!TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Go2Util.goTo(this, Go2Util.join("", "Web", null), null, null, bundle);
		}
		finish();
	}
}
