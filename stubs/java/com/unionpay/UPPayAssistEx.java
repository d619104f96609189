// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx (jar, not served by any registry).
// startPay opens the payment plugin's activity, com.unionpay.uppay.PayActivity (its stand-in
// answers "cancel"), for request code 10 and returns 0, as the SDK does when the plugin is
// installed. Whether the plugin counts as installed is a setting: system property
// "uppay.installed" (default true); when false, startPay returns -1 (PLUGIN_NOT_INSTALLED).
// installUPPayPlugin installs nothing.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    public static final String SETTING_INSTALLED = "uppay.installed";
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        if (!Boolean.parseBoolean(System.getProperty(SETTING_INSTALLED, "true"))) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.unionpay.uppay.PayActivity");
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
