/*
 * Log tag and level that RequestLoggingInterceptor checks before logging requests.
 */
package com.mellerex.ad;

final class LogSettings {
    String tag;
    int level;
}
