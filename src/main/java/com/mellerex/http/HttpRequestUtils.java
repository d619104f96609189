package com.mellerex.http;

import android.content.Context;

import com.mellerex.net.HttpHelper;
import com.mellerex.net.ResponseFormat;

import java.util.Map;

/**
 * The request helper under the name cinema/* calls it; the work is com.mellerex.net.HttpHelper's
 * (session request, encrypted login, plain post, multipart), one logic for both layers.
 */
public final class HttpRequestUtils {

    public static <T> T request(Context context, String url, Map<String, String> params, Class<T> type,
            ResponseFormat format) {
        return HttpHelper.fetchWithContext(context, url, params, type, format);
    }

    /** The login request; HttpClientPool's timeout (30 s) applies to every call. */
    public static <T> T request(Context context, String url, String body, Class<T> type,
            ResponseFormat format, int timeoutSeconds) throws Exception {
        return HttpHelper.fetchEncrypted(context, url, body, type, format);
    }

    public static String fetchBytes(Context context, String url, Map<String, String> params) {
        return HttpHelper.postForString(context, url, params);
    }

    public static <T> T postMultipart(String url, Map<String, Object> params, Class<T> type) {
        return HttpHelper.postMultipart(url, params, type);
    }
}
