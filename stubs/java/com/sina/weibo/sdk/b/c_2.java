// Stand-in for the Sina Weibo SDK's obfuscated com.sina.weibo.sdk.b.c_2 (another version's
// request exception).
package com.sina.weibo.sdk.b;

public class c_2 extends RuntimeException {
    public c_2(String message) {
        super(message);
    }
}
