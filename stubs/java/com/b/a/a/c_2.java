// Stand-in for an obfuscated copy of android-async-http's AsyncHttpResponseHandler
// (com.b.a.a.c_2): a(String) on success, a(Throwable, String) on failure, a() when finished;
// all run on the main looper.
package com.b.a.a;

public abstract class c_2 {
    public void a(String content) {
    }

    public void a(Throwable error, String content) {
    }

    public void a() {
    }
}
