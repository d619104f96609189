// Stand-in for an obfuscated copy of android-async-http's AsyncHttpClient (com.b.a.a.a_2): hands
// each request on to the JDK's HttpURLConnection on a worker thread (Apache HttpClient 4.5 clashes
// with android-all's legacy org.apache.http under Robolectric) and answers the handler on the main
// looper. a(int) sets the timeout, a(name, value) adds a header, a(url, [params,] h) is GET,
// b(url, params, h) is a form POST.
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
        send(url, null, handler);
    }

    public void a(String url, e params, c_2 handler) {
        String q = params == null ? "" : params.query();
        send(q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q, null, handler);
    }

    public void b(String url, e params, c_2 handler) {
        send(url, params == null ? "" : params.query(), handler);
    }

    private void send(final String url, final String form, final c_2 handler) {
        final Map<String, String> hdrs = new LinkedHashMap<String, String>(headers);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    for (Map.Entry<String, String> h : hdrs.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                    if (form != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : read(in);
                    if (code >= 300) error = new IOException("HTTP " + code);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    if (conn != null) conn.disconnect();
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        in.close();
        return buf.toString("UTF-8");
    }
}
