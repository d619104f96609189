// Stand-in for an obfuscated copy of android-async-http's RequestParams (com.b.a.a.e):
// a(key, value) puts a parameter.
package com.b.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class e {
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public void a(String key, String value) {
        if (key != null && value != null) params.put(key, value);
    }

    /** key=value&... , URL-encoded in UTF-8. */
    String query() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return query();
    }
}
