// Stand-in for the AliPay SDK's PayTask. Billing is not rebuilt: pay() answers in the SDK's result form
// (resultStatus={..};memo={..};result={..}) that the user cancelled (6001). Only a test may set paid, and then the
// answer is success (9000, the order info with success="true").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set only by tests: the next payments succeed. */
    public static volatile boolean paid;
    /** The last order info handed to pay() (read by tests). */
    public static volatile String lastPayInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        lastPayInfo = payInfo;
        if (paid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
