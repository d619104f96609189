/*
 * Exposes configuration strings, such as payment partner values, service URLs and app identifiers,
 * all implemented in native code. The static block loads the native library when the class is
 * first initialized, before any getter can run; if the library cannot be found, loading throws
 * UnsatisfiedLinkError.
 */
package com.mellerex.libconfig;

public class BaseConfig {

    static {
        System.loadLibrary("ESEncAndDecConfig");
    }

    public static native String getAlipayPartnerId();

    public static native String getAlipayPriKey();

    public static native String getAlipayPubKey();

    public static native String getBaseUrl();

    public static native String getAppUrl();

    public static native String getAppID();

    public static native String getAppKey();

    public static native String getShaSystemTag();

    public static native String getShaMemberKey();

    public static native String getZixunUrl();

    public static native String getWapUrl();

    public static native String getWandaWapUrl();

    public static native String getUpgradeUrl();

    public static native String getPaihangUrl();

}
