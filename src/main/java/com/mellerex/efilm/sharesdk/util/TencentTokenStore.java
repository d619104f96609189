package com.mellerex.efilm.sharesdk.util;

import android.content.Context;

/**
 * The Tencent Weibo access token of this device's user, kept in the app's preferences.
 */
public class TencentTokenStore {
	private static final String PREFS = "com.mellerex.efilm.sharesdk.tencent";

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
