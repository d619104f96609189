// Stand-in for a carrier-billing SDK's com.welravia.android.mc.CommonBusiness (not served by any
// registry). A billing call never charges: the order stays unpaid.
package com.welravia.android.mc;

import android.content.Context;

public class CommonBusiness {
    public void callCommonBusiness(Context context, int type, Object a, Object b, String url) {
    }
}
