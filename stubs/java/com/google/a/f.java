// Stand-in for an obfuscated copy of Gson (com.google.a.f = com.google.gson.Gson): hands on to
// the served gson library. a(Object) is toJson(Object).
package com.google.a;

import com.google.gson.Gson;

public class f {
    private final Gson gson = new Gson();

    public String a(Object src) {
        return gson.toJson(src);
    }
}
