package com.mellerex.ad;

import android.os.SystemProperties;
import android.util.Log;

/**
 * One tag and priority level, used both to check whether to log and to print.
 */
final class LogConfig {
	String tag;
	int level;

	void println(String message) {
		Log.println(level, tag, message);
	}

	boolean isLoggable() {
		return Log.isLoggable(tag, level);
	}

	// Credentials may only be logged on non-secure builds with the "-auth" tag enabled
	boolean isAuthLoggable() {
		return "0".equals(SystemProperties.get("ro.secure"))
				&& Log.isLoggable(new StringBuilder(String.valueOf(tag)).append("-auth").toString(), level);
	}
}
