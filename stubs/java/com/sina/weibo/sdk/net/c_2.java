// Stand-in for the Sina Weibo SDK's obfuscated com.sina.weibo.sdk.net.c_2 (another version's
// request listener): a(String) on the answer, a(b.c_2) on failure.
package com.sina.weibo.sdk.net;

public interface c_2 {
    void a(String response);

    void a(com.sina.weibo.sdk.b.c_2 e);
}
