// Stand-in for the carrier-billing SDK's com.welravia.android.mc.MCBaseIntentService, the base of
// the app's billing service: an IntentService that handles no billing (nothing is charged).
package com.welravia.android.mc;

import android.app.IntentService;
import android.content.Intent;

public class MCBaseIntentService extends IntentService {
    public MCBaseIntentService() {
        super("MCBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
