package com.mellerex.efilm.sharesdk.util;

import android.content.Context;

/**
 * The Sina Weibo access token of this device's user, kept in the app's preferences.
 */
public class SinaTokenStore {
	private static final String PREFS = "com.mellerex.efilm.sharesdk.sina";

	public static String readToken(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("access_token", "");
	}

	public static void saveToken(Context context, String token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
	}

	public static void clearToken(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
