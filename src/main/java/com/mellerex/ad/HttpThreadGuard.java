/*
 * Request interceptor that aborts an HTTP request with a RuntimeException while
 * HttpRequestHelper.forbidHttp holds true. A null or false value lets the request through.
 */
package com.mellerex.ad;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HttpThreadGuard implements HttpRequestInterceptor {
    @Override
    public final void process(HttpRequest httpRequest, HttpContext httpContext) {
        // Null is checked first because unboxing a null Boolean would throw a
        // NullPointerException.
        if (HttpRequestHelper.forbidHttp.get() != null && HttpRequestHelper.forbidHttp.get()) {
            throw new RuntimeException("This thread forbids HTTP requests");
        }
    }
}
