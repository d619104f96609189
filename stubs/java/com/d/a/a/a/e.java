// Stand-in for an obfuscated string helper, com.d.a.a.a.e: a(String) is isEmpty (null or "").
package com.d.a.a.a;

public class e {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
