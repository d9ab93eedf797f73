/*
 * Receives the WeChat SDK callback after a login authorisation. onCreate hands the launching
 * intent to the SDK, which calls onResp; an auth reply is passed to LoginActivity as the extras
 * wx_errcode and wx_code. The activity finishes when the SDK does not handle the intent, and after
 * any reply.
 */
package com.zenbefen.android.app.shaoguan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.LoginActivity;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 微信登录的回答：微信授权后回到这里，把结果(和授权码)交回登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, Variable.WEIXIN_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings back the LoginActivity already in the task instead
			// of stacking a new one, so it gets these extras through onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_errcode", resp.errCode);
			intent.putExtra("wx_code", ((SendAuth.Resp) resp).code);
			startActivity(intent);
		}
		finish();
	}
}
