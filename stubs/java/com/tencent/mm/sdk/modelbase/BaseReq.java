// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the old package name the
// app imports; the served opensdk uses another): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
