/*
 * Request interceptor that stops an HTTP request with a RuntimeException when
 * HttpRequestHelper.forbidHttp yields true. A null or false value lets the request go on.
 */
package com.mellerex.ad;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HttpGuardInterceptor implements HttpRequestInterceptor {
    public final void process(HttpRequest httprequest, HttpContext httpcontext)
    {
        if(HttpRequestHelper.forbidHttp.get() != null && HttpRequestHelper.forbidHttp.get().booleanValue())
            throw new RuntimeException("This thread forbids HTTP requests");
        else
            return;
    }
}
