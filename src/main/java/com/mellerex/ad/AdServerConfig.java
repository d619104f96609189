package com.mellerex.ad;

/**
 * Written for this library: where the ad and stat requests go. The code names its servers by URL;
 * the setting "mellerex.ad.server" (a system property, default http://127.0.0.1:18100, where the
 * stand-in stubs.ad.AdServer listens) takes the place of each URL's scheme and host, and the path
 * stays.
 */
final class AdServerConfig {
    static final String SETTING = "mellerex.ad.server";

    static String url(String given) {
        String base = System.getProperty(SETTING, "http://127.0.0.1:18100");
        return base + given.substring(given.indexOf('/', given.indexOf("//") + 2));
    }
}
