// Stand-in for the Tencent Weibo SDK (the tree names none of its classes; this name is the
// stand-in's own). No Tencent server is reached: authorize() grants a token at once;
// add(token, text, picUrl) posts a status and answers the Open API's JSON, {"ret":0,...} when
// the token is non-empty, {"ret":3,"msg":"token invalid"} otherwise. Posts are kept in `posted`.
package com.tencent.weibo.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TencentWeibo {
    public static final List<String> posted = new ArrayList<String>();

    public static String authorize(Context context, String appKey) {
        return "stub-tencent-" + appKey;
    }

    public static String add(String token, String text, String picUrl) {
        if (token == null || token.length() == 0) {
            return "{\"ret\":3,\"errcode\":36,\"msg\":\"token invalid\"}";
        }
        synchronized (posted) {
            posted.add(text);
            return "{\"ret\":0,\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + posted.size() + "\"}}";
        }
    }
}
