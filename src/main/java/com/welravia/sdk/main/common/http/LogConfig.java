/*
 * Package-private pair of a log tag and an Android log priority level.
 */
package com.welravia.sdk.main.common.http;

final class LogConfig {

    String tag;

    int level;
}
