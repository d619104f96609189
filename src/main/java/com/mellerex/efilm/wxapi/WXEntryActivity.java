/*
 * Receives results that WeChat sends back to the app, shows a toast describing the outcome and
 * closes itself. The API object is created in onCreate and reused by onNewIntent, so a result
 * delivered to the already running activity goes through the same handler. Both paths end in
 * onResp, which maps the error code to a string resource.
 */
package com.mellerex.efilm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.util.AppSecurity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String logTag = WXEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // handleIntent dispatches the incoming intent to onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSecurity.warnIfFakeApp(this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        Log.e(logTag, "@@...yxt...resp type  = " + resp.getType());

        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED get their own message; any other code
        // falls to the unknown message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // finish runs after every response, so the activity does not stay on screen once the toast
        // is shown.
        finish();
    }
}
