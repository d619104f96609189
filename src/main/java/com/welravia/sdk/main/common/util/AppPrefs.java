/*
 * Persists the SDK's app id, app key, third-party package name and third-party package class as
 * strings in the default SharedPreferences file through SharedPrefsHelper, each under its own
 * fixed key. Each getter returns null when nothing has been stored, and SdkConfig falls back to
 * these values when its in-memory copies are empty.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;

public class AppPrefs {

	public static String getAppId(Context context) {
		return SharedPrefsHelper.getPrefValue(context, "app_id", null);
	}

	public static void setAppId(Context context, String appId) {
		SharedPrefsHelper.putPrefValue(context, "app_id", appId);
	}

	public static String getAppKey(Context context) {
		return SharedPrefsHelper.getPrefValue(context, "app_key", null);
	}

	public static void setAppKey(Context context, String appKey) {
		SharedPrefsHelper.putPrefValue(context, "app_key", appKey);
	}

	public static String getThirdPkgName(Context context) {
		return SharedPrefsHelper.getPrefValue(context, "third_pkg_name", null);
	}

	public static void setThirdPkgName(Context context, String thirdPkgName) {
		SharedPrefsHelper.putPrefValue(context, "third_pkg_name", thirdPkgName);
	}

	public static String getThirdPkgClass(Context context) {
		return SharedPrefsHelper.getPrefValue(context, "third_pkg_class", null);
	}

	public static void setThirdPkgClass(Context context, String thirdPkgClass) {
		SharedPrefsHelper.putPrefValue(context, "third_pkg_class", thirdPkgClass);
	}
	
}
