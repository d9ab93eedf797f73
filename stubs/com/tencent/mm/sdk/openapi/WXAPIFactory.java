// Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: the API it makes takes every request,
// records it for tests and sends nothing. Billing is not rebuilt: a payment (PayReq) is answered, as WeChat answers,
// by opening the app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent hands to the screen:
// errCode -2 (the user cancelled), or 0 only when a test set paid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAYID = "_wxapi_payresp_prepayid";

    /** Requests handed to WeChat, in order (read by tests). */
    public static List<BaseReq> sentRequests = new ArrayList<BaseReq>();
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                if (req instanceof PayReq) {
                    Intent answer = new Intent();
                    answer.setComponent(new ComponentName(context.getPackageName(),
                            context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                    answer.putExtra(EXTRA_TYPE, PayResp.TYPE);
                    answer.putExtra(EXTRA_ERRCODE, paid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
                    answer.putExtra(EXTRA_PREPAYID, ((PayReq) req).prepayId);
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ERR_COMM);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAYID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
