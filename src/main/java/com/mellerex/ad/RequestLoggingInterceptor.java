package com.mellerex.ad;

import android.os.SystemProperties;
import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Logs each outgoing request when the helper's log settings allow it.
 */
final class RequestLoggingInterceptor implements HttpRequestInterceptor {
    private HttpRequestHelper owner;

    RequestLoggingInterceptor(HttpRequestHelper helper) {
        owner = helper;
    }

    public final void process(HttpRequest req, HttpContext context) {
        LogSettings ls = owner.logSettings;
        if (ls != null) {
            if (Log.isLoggable(ls.tag, ls.level)) {
                if (req instanceof HttpUriRequest) {
                    // auth details only on builds where ro.secure is "0" and the "-auth" tag is loggable
                    final boolean insecureAllowed = "0".equals(SystemProperties.get("ro.secure")) && Log.isLoggable(ls.tag + "-auth", ls.level);
                    Log.println(ls.level, ls.tag, HttpRequestHelper.toCurl((HttpUriRequest) req, insecureAllowed));
                }
            }
        }
    }
}
