// Stand-in for the UnionPay payment plug-in's entry point. Billing is not rebuilt: startPay opens the stand-in's
// PayActivity for a result, which answers "cancel" in the plug-in's result form (extra "pay_result":
// success / fail / cancel). Only a test may set paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;
    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return 0;
    }
}
