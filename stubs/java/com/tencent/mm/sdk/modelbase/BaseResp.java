// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer to a
// request, handed to the app's IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    private int type;

    public BaseResp() {
    }

    public BaseResp(int type, int errCode, String transaction) {
        this.type = type;
        this.errCode = errCode;
        this.transaction = transaction;
    }

    public int getType() {
        return type;
    }

    public void toBundle(Bundle b) {
        b.putInt("_wxapi_command_type", type);
        b.putInt("_wxapi_baseresp_errcode", errCode);
        b.putString("_wxapi_baseresp_errstr", errStr);
        b.putString("_wxapi_baseresp_transaction", transaction);
    }

    public void fromBundle(Bundle b) {
        type = b.getInt("_wxapi_command_type");
        errCode = b.getInt("_wxapi_baseresp_errcode");
        errStr = b.getString("_wxapi_baseresp_errstr");
        transaction = b.getString("_wxapi_baseresp_transaction");
    }
}
