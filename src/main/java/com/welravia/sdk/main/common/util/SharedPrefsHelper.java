/*
 * Reads and writes string values in Android SharedPreferences. A null file name selects the app's
 * default preferences file. The short getPrefValue and putPrefValue forms pass null, so they use
 * that default file, and their MODE_PRIVATE argument is never passed on.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsHelper {

	public static SharedPreferences getPrefs(Context context, String name, int mode) {
		return name != null ? context.getSharedPreferences(name, mode) : PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefValue(Context context, String key, String defaultValue) {
		return getPrefValueFrom(context, null, key, defaultValue, Context.MODE_PRIVATE);
	}

	public static String getPrefValueFrom(Context context, String name, String key, String defaultValue, int mode) {
		SharedPreferences prefs = getPrefs(context, name, mode);
		return prefs.getString(key, defaultValue);
	}
	
	public static void putPrefValue(Context context, String key, String value) {
		putPrefValueTo(context, null, key, value, Context.MODE_PRIVATE);
	}

	public static void putPrefValueTo(Context context, String name, String key, String value, int mode) {
        SharedPreferences prefs = getPrefs(context, name, mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }
	
}
