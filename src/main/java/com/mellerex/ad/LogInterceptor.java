/*
 * Request interceptor that logs each URI-based request through the debugger's LogConfig.
 * Credentials are included only when that config allows auth logging.
 */
package com.mellerex.ad;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class LogInterceptor implements HttpRequestInterceptor {
    private NetworkDebugger config;
    LogInterceptor(NetworkDebugger config) {
    	this.config = config;
    }
    public final void process(HttpRequest request, HttpContext context) {
        // The config is read on every request, so setting loggingConfig to null turns logging off
        // at once.
        LogConfig config = this.config.loggingConfig;
        if(config == null)
            return;
        // Requests that are not HttpUriRequest instances cannot be formatted and are skipped.
        if(config.isLoggable() && (request instanceof HttpUriRequest)) {
            HttpUriRequest realRequest = (HttpUriRequest)request;
            config.println(NetworkDebugger.formatRequest(realRequest, config.isAuthLoggable()));
        }
    }
}
