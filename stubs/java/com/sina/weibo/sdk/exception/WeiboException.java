// Stand-in for the Sina Weibo SDK's WeiboException (com.sina.weibo.sdk.exception): the exception
// an authorization or a Weibo request fails with.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
