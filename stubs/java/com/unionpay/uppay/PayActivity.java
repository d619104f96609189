// Stand-in for the UnionPay payment plugin's screen, com.unionpay.uppay.PayActivity (a separate
// app that no registry serves). Nothing is paid: it answers at once with the result the app
// parses, extra "pay_result" = "cancel", and finishes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
