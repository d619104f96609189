// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner (sends one Open API
// request and answers its listener from a worker thread; no Weibo server is reached). A request
// carrying a non-empty access_token is accepted: onComplete gets the new status as JSON; without
// one it fails with WeiboException "expired_token". Every accepted request is kept in `posted`.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AsyncWeiboRunner {
    public static final List<Map<String, String>> posted = new ArrayList<Map<String, String>>();

    public static void request(String url, Map<String, String> params, String method, RequestListener listener) {
        send(url, params, listener::onComplete, () -> listener.onWeiboException(new WeiboException("21327 expired_token")));
    }

    private static void send(String url, Map<String, String> params, Consumer<String> accepted, Runnable refused) {
        new Thread(() -> {
            String answer = answer(url, params);
            if (answer != null) {
                accepted.accept(answer);
            } else {
                refused.run();
            }
        }).start();
    }

    private static String answer(String url, Map<String, String> params) {
        String token = params.get("access_token");
        if (token == null || token.length() == 0) return null;
        Map<String, String> copy = new HashMap<String, String>(params);
        copy.put("url", url);
        synchronized (posted) {
            posted.add(copy);
            return "{\"id\":" + posted.size() + ",\"text\":\"" + String.valueOf(params.get("status")).replace("\"", "\\\"") + "\"}";
        }
    }
}
