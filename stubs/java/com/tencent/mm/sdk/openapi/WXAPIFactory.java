// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the API object it
// makes (not served under this package name). No WeChat app is reached. sendReq answers as WeChat
// would: it starts the app's <package>.wxapi.WXEntryActivity (a share, answered ERR_OK: the share
// is accepted) or <package>.wxapi.WXPayEntryActivity (a payment, answered ERR_USER_CANCEL: never
// paid) with the response in the intent; handleIntent hands that response to the handler.
// Whether WeChat counts as installed is a setting: system property "wechat.installed"
// (default true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final String SETTING_INSTALLED = "wechat.installed";
    /** Every request sent, newest last (what WeChat would have received). */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Boolean.parseBoolean(System.getProperty(SETTING_INSTALLED, "true"));
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) return false;
                boolean pay = req instanceof PayReq;
                BaseResp resp = new BaseResp(req.getType(),
                        pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK, req.transaction);
                Bundle b = new Bundle();
                resp.toBundle(b);
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(),
                        context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                sent.add(req); // after the answer is under way: a caller that sees the request sees its answer
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getExtras() == null
                        || !intent.getExtras().containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
