package com.mellerex.ad;

import android.content.Context;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Written for this library (the class was missing): the HTTP client the ad code fetches with, in
 * the manner of Android's AndroidHttpClient, over Apache httpclient 4.5. Every request passes the
 * thread guard (HttpThreadGuard) and the request logger (RequestLoggingInterceptor).
 */
final class HttpRequestHelper {

    /** True on a thread that may not make HTTP requests; unset counts as allowed. */
    static final ThreadLocal<Boolean> forbidHttp = new ThreadLocal<Boolean>();

    /** Where requests are logged; null logs nothing. */
    LogSettings logSettings;

    private final DefaultHttpClient client;

    private HttpRequestHelper(String userAgent) {
        client = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 20 * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 20 * 1000);
        client.addRequestInterceptor(new HttpThreadGuard());
        client.addRequestInterceptor(new RequestLoggingInterceptor(this));
    }

    static HttpRequestHelper newInstance(Context context, String userAgent) {
        return new HttpRequestHelper(userAgent);
    }

    HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    void close() {
        client.getConnectionManager().shutdown();
    }

    /** The request as a curl command line; Authorization and Cookie headers only when logAuth. */
    static String toCurl(HttpUriRequest request, boolean logAuth) {
        StringBuilder builder = new StringBuilder("curl ");
        builder.append("-X ").append(request.getMethod()).append(' ');
        for (Header header : request.getAllHeaders()) {
            if (!logAuth && (header.getName().equals("Authorization") || header.getName().equals("Cookie"))) {
                continue;
            }
            builder.append("--header \"").append(header.toString().trim()).append("\" ");
        }
        builder.append('"').append(request.getURI()).append('"');
        return builder.toString();
    }
}
