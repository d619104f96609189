/*
 * Apache HTTP request interceptor that writes a description of each URI request to Android's log,
 * but only when the owner's configuration and the tag's loggable level allow it.
 */
package com.welravia.sdk.main.common.http;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LoggingInterceptor implements HttpRequestInterceptor {

    final RequestLogger owner;

    LoggingInterceptor(RequestLogger owner) {
        this.owner = owner;
    }

    public void process(HttpRequest request, HttpContext context) {
        // Read from the owner on every request, so setting or clearing its logConfig takes effect
        // at once, and null turns logging off.
        LogConfig logConfig = this.owner.logConfig;
        if ((logConfig != null) && (Log.isLoggable(logConfig.tag, logConfig.level)) &&
                ((request instanceof HttpUriRequest))) {
            Log.println(logConfig.level, logConfig.tag,
                    RequestLogger.describeRequest((HttpUriRequest) request));
        }
    }
}
