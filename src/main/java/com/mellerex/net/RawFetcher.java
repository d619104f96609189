package com.mellerex.net;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plain form POST (no crypto) whose reply body comes back as bytes; null on failure or non-200.
 */
public class RawFetcher {

    public static byte[] fetch(String url, Map<String, String> params) {
        HttpClientPool pool = HttpClientPool.getClient();
        try {
            HttpPost post = new HttpPost(url);
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
            post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = pool.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toByteArray(response.getEntity());
            }
        } catch (Exception e) {
            Log.w("RawFetcher", "" + e.getMessage());
        } finally {
            pool.release();
        }
        return null;
    }
}
