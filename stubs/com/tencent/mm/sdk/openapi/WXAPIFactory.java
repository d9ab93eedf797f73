// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: the API it makes takes every request,
// records it for tests and sends nothing. Billing is not rebuilt: a payment (PayReq) is answered, as WeChat answers,
// by opening the app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent hands to the screen:
// errCode -2 (the user cancelled), or 0 only when a test set paid. Sign-in is not rebuilt either: a SendAuth.Req is
// answered by opening <package>.wxapi.WXEntryActivity, cancelled unless a test set the code of an agreeing user.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_CODE = "_wxapi_auth_code";
    private static final String EXTRA_STATE = "_wxapi_auth_state";

    /** Requests handed to WeChat, in order (read by tests). */
    public static List<BaseReq> sentRequests = new ArrayList<BaseReq>();
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;
    /** Set only by tests: the next sign-in is agreed to and gives this code. */
    public static volatile String authCode;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always true and the id is ignored: nothing is registered with a WeChat client
                // here.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true, unlike the SDK, which reports whether the WeChat client is
                // installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                if (req instanceof PayReq) {
                    Intent answer = answer(context, "WXPayEntryActivity", PayResp.TYPE, paid);
                    answer.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
                    context.startActivity(answer);
                } else if (req instanceof SendAuth.Req) {
                    Intent answer = answer(context, "WXEntryActivity", SendAuth.Resp.TYPE, authCode != null);
                    answer.putExtra(EXTRA_CODE, authCode);
                    answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                    authCode = null;
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp;
                if (type == PayResp.TYPE) {
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
                    resp = pay;
                } else if (type == SendAuth.Resp.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ERR_COMM);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** WeChat's answer: the app's entry screen of that name, with the result. */
    private static Intent answer(Context context, String screen, int type, boolean agreed) {
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi." + screen));
        answer.putExtra(EXTRA_TYPE, type);
        answer.putExtra(EXTRA_ERRCODE, agreed ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return answer;
    }
}
