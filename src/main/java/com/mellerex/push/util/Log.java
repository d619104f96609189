package com.mellerex.push.util;

import android.content.Context;

import com.mellerex.push.preference.PushPreferences;

/**
 * The push client's log: writes to android.util.Log while the show_log setting is on.
 */
public class Log {

	public static void d(Context context, String tag, String msg) {
		if (PushPreferences.isShowLog(context)) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void e(Context context, String tag, String msg) {
		if (PushPreferences.isShowLog(context)) {
			android.util.Log.e(tag, msg);
		}
	}
}
