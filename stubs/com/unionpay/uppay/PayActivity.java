// Stand-in for the UnionPay payment plug-in's pay screen: it answers at once with "cancel" (or "success" when a
// test set UPPayAssistEx.paid) in the extra "pay_result", and closes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.paid ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
