// Stand-in for the Sina Weibo SDK's obfuscated com.sina.weibo.sdk.b.c: the exception a Weibo
// request fails with.
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {
    public c(String message) {
        super(message);
    }
}
