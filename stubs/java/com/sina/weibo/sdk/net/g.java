// Stand-in for the Sina Weibo SDK's obfuscated com.sina.weibo.sdk.net.g: a request listener,
// a(String) on the server's answer, a(c) on failure.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.b.c;

public interface g {
    void a(String response);

    void a(c e);
}
