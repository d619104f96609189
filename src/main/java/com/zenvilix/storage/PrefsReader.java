package com.zenvilix.storage;

import android.content.SharedPreferences;

/**
 * A string cache in SharedPreferences whose entries expire: each value is stored with its expiry
 * time under "key" and "key_expire".
 */
public final class PrefsReader {

	/** The cached value, or "" when missing or expired. */
	public static String read(SharedPreferences prefs, String key) {
		long expire = prefs.getLong(key + "_expire", 0L);
		if (expire < System.currentTimeMillis()) {
			return "";
		}
		return prefs.getString(key, "");
	}

	public static void write(SharedPreferences.Editor editor, String key, long lifeMs, String value) {
		editor.putString(key, value == null ? "" : value);
		editor.putLong(key + "_expire", System.currentTimeMillis() + lifeMs);
	}
}
