// Stand-in for an obfuscated copy of android-async-http's AsyncHttpClient (com.b.a.a.a_2): hands
// each request on to the served Apache HttpClient on a worker thread and answers the handler on
// the main looper. a(int) sets the timeout, a(name, value) adds a header, a(url, [params,] h) is
// GET, b(url, params, h) is a form POST.
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    public void a(int timeout) {
        this.timeout = timeout;
    }

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void a(String url, c_2 handler) {
        send(new HttpGet(url), handler);
    }

    public void a(String url, e params, c_2 handler) {
        String q = params == null ? "" : params.query();
        send(new HttpGet(q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q), handler);
    }

    public void b(String url, e params, c_2 handler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(params == null ? "" : params.query(), ContentType.APPLICATION_FORM_URLENCODED));
        send(post, handler);
    }

    private void send(final HttpRequestBase request, final c_2 handler) {
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
        for (Map.Entry<String, String> h : headers.entrySet()) request.addHeader(h.getKey(), h.getValue());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                try (CloseableHttpClient client = HttpClients.createDefault()) {
                    HttpResponse response = client.execute(request);
                    body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() >= 300) {
                        error = new java.io.IOException(response.getStatusLine().toString());
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final String content = body;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler == null) return;
                        if (failure == null) {
                            handler.a(content);
                        } else {
                            handler.a(failure, content);
                        }
                        handler.a();
                    }
                });
            }
        });
    }
}
