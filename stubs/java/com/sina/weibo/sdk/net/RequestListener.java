// Stand-in for the Sina Weibo SDK's RequestListener (com.sina.weibo.sdk.net): onComplete with the
// server's answer, onWeiboException on failure.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
