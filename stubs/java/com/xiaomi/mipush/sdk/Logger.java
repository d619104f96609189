// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.Logger: the SDK writes its log lines
// to the logger the app sets.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (logger != null) logger.setTag(context.getPackageName());
    }

    static void log(String content) {
        if (logger != null) logger.log(content);
    }
}
