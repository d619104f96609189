/*
 * Wraps android.util.Log behind per-level switches. All five switches copy AppFlags.busy when the
 * class loads, so logging is either entirely on or entirely off, and a disabled call returns 0
 * without reaching Log. println and isLoggable always pass straight through.
 */
package com.mellerex.util;

import com.mellerex.efilm.config.AppFlags;

/**
 * 日志输出控制，由AppFlags.busy决定是否输出日志
 */
public final class Logger2 {

    /**
     * As static finals, these switches are fixed at class initialization, and a later change to
     * AppFlags.busy does not affect them.
     */
    private static final boolean debugEnabled = AppFlags.busy;
    private static final boolean errorEnabled = AppFlags.busy;
    private static final boolean infoEnabled = AppFlags.busy;
    private static final boolean verboseEnabled = AppFlags.busy;
    private static final boolean warnEnabled = AppFlags.busy;

    public static int println(int priority, String tag, String msg) {
        return android.util.Log.println(priority, tag, msg);
    }

    public static int verbose(String tag, String msg) {
        if (!verboseEnabled) {
            return 0;
        }
        // When a level is enabled, each method returns the value from Log, which is the number of
        // bytes written.
        return android.util.Log.v(tag, msg);
    }

    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        if (!debugEnabled) {
            return 0;
        }
        return android.util.Log.d(tag, msg, tr);
    }

    /**
     * This overload logs only the throwable, with no message text.
     */
    public static int warnWithThrowable(String tag, Throwable tr) {
        if (!warnEnabled) {
            return 0;
        }
        return android.util.Log.w(tag, tr);
    }

    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    public static int debug(String tag, String msg) {
        if (!debugEnabled) {
            return 0;
        }
        return android.util.Log.d(tag, msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        if (!errorEnabled) {
            return 0;
        }
        return android.util.Log.e(tag, msg, tr);
    }

    public static int info(String tag, String msg) {
        if (!infoEnabled) {
            return 0;
        }
        return android.util.Log.i(tag, msg);
    }

    public static int warn(String tag, String msg) {
        if (!warnEnabled) {
            return 0;
        }
        return android.util.Log.w(tag, msg);
    }

    public static int error(String tag, String msg) {
        if (!errorEnabled) {
            return 0;
        }
        return android.util.Log.e(tag, msg);
    }
}
