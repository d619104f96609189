// Stand-in for the Sina Weibo SDK's OAuth entry (com.sina.weibo.sdk.auth.WeiboAuth; no Weibo
// app or server is reached). authorize() grants at once, as a user who accepts would: it answers
// onComplete on the main looper with an access_token (made from the app key), uid and expires_in.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {
    private final String appKey;

    public WeiboAuth(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", "stub-sina-" + appKey);
                values.putString("uid", "1");
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }
}
