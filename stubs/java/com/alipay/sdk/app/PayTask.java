// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (an AAR no registry serves). No
// Alipay app or server is reached and nothing is ever paid: pay() answers, in the SDK's result
// format, that the user cancelled (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return CANCELLED;
    }
}
