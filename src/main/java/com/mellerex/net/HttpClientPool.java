package com.mellerex.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * One pooled HTTP client shared by HttpHelper's calls: getClient() hands it out, execute() runs a
 * request, release() gives the connection of the last reply back once its body was read.
 */
public class HttpClientPool {

    private static final int TIMEOUT_MS = 30 * 1000;

    private static CloseableHttpClient client;

    private HttpResponse last;

    public static synchronized HttpClientPool getClient() {
        if (client == null) {
            // http only: the Android framework's org.apache.http.conn.ssl classes shadow the ones the
            // library's default https factory needs.
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
            manager.setMaxTotal(20);
            manager.setDefaultMaxPerRoute(10);
            RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS).setConnectionRequestTimeout(TIMEOUT_MS).build();
            client = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config)
                    .disableContentCompression().build();
        }
        return new HttpClientPool();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        last = client.execute(request);
        return last;
    }

    public void release() {
        if (last != null) {
            org.apache.http.util.EntityUtils.consumeQuietly(last.getEntity());
            last = null;
        }
    }
}
