/*
 * Process-wide static configuration for the SDK. init stores the context, reads the screen size
 * and builds the User-Agent, and it must run before the setters and getters, which use appContext
 * for SharedPreferences. Each of the four id, key and package setters writes both its static field
 * and AppPrefs. Each matching getter returns the field when it is non-empty and the stored value
 * otherwise, so values outlive the process. The two header maps are built lazily and cached.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {

	public static String appId = null;
	public static String appKey = null;
	public static String thirdPkgName = null;
	public static String thirdPkgClass = null;
	public static String userAgent;
	public static int screenWidth;
	public static int screenHeight;
	public static String accessToken = null;
	public static int statusCode;
	public static String defaultText = "";
	public static Context appContext = null;

	public static Map<String, String> httpHeaders = null;
	public static Map<String, String> accessTokenHeaders = null;

	public static Context getContext() {
		return appContext;
	}

	public static void init(Context context) {
		appContext = context;
		// Screen size is read first because buildUserAgent embeds it; reversing the order would
		// put 0*0 in the User-Agent.
		initDeviceInfo();
		buildUserAgent();
	}

	public static void setAppId(String appId) {
		SdkConfig.appId = appId;
		AppPrefs.setAppId(appContext, appId);
	}

	public static String getAppId() {
		// An empty string falls back to preferences just as null does.
		return !TextUtils.isEmpty(appId) ? appId : AppPrefs.getAppId(appContext);
	}

	public static void setAppKey(String appKey) {
		SdkConfig.appKey = appKey;
		AppPrefs.setAppKey(appContext, appKey);
	}

	public static String getAppKey() {
		return !TextUtils.isEmpty(appKey) ? appKey : AppPrefs.getAppKey(appContext);
	}

	public static void setThirdPkgName(String thirdPkgName) {
		SdkConfig.thirdPkgName = thirdPkgName;
		AppPrefs.setThirdPkgName(appContext, thirdPkgName);
	}

	public static String getThirdPkgName() {
		return !TextUtils.isEmpty(thirdPkgName) ? thirdPkgName : AppPrefs.getThirdPkgName(appContext);
	}

	public static void setThirdPkgClass(String thirdPkgClass) {
		SdkConfig.thirdPkgClass = thirdPkgClass;
		AppPrefs.setThirdPkgClass(appContext, thirdPkgClass);
	}

	public static String getThirdPkgClass() {
		return !TextUtils.isEmpty(thirdPkgClass) ? thirdPkgClass : AppPrefs.getThirdPkgClass(appContext);
	}

	public static Map<String, String> getHttpHeaders() {
		// The map is built only once, so app id or User-Agent changes made afterwards never reach
		// it.
		if (httpHeaders == null) {
			httpHeaders = new HashMap<String, String>();
			httpHeaders.put("app_id", getAppId());
			System.out.println("sdk getHttpHeaderMap app_id ====>" + getAppId());
			httpHeaders.put("User-Agent", userAgent);
			httpHeaders.put("channel_id", "30-141");
		}
		return httpHeaders;
	}


	public static Map<String, String> getAccessTokenHeaders() {
		if (accessTokenHeaders == null) {
			accessTokenHeaders = new HashMap<String, String>();
			accessTokenHeaders.put("app_id", getAppId());
			System.out.println("sdk getAccessTokenHttpHeaderMap app_id ====>"
					+ getAppId());
			accessTokenHeaders.put("User-Agent", userAgent);
			accessTokenHeaders.put("access_token", accessToken);
			accessTokenHeaders.put("channel_id", "30-141");
		} else {
			// On later calls only access_token is refreshed; app_id, User-Agent and channel_id
			// keep their first values.
			accessTokenHeaders.put("access_token", accessToken);
		}
		Log.i("HttpHelper", "mAccessToekn = " + (null != accessToken ? "***" : null));
		return accessTokenHeaders;
	}

	public static void buildUserAgent() {

		// The app id is passed as the lookup key. An unlisted id yields null, which string
		// concatenation renders as "null", e.g.
		// "CLIENT(null/1.0.01;Android/<release>;1080*1920;<model>;)".
		String channel = mapAppKeyToChannel(SdkConfig.getAppId());
		userAgent = "CLIENT(" + channel + "/" + RequestUtils.getVersionName(appContext)
				+ ";Android/" + Build.VERSION.RELEASE + ";" + screenWidth + "*"
				+ screenHeight + ";" + Build.MODEL + ";)";
		Log.e("DEMO_SDK", "mUA=" + userAgent);
	}

	/**
	 * 计算设备宽高
	 */
	private static void initDeviceInfo() {
		screenHeight = DensityUtil.getScreenHeight(appContext);
		screenWidth = DensityUtil.getScreenWidth(appContext);
	}

	/**
	 * 根据应用标识映射UA中的渠道名，未知时返回null
	 */
	public static String mapAppKeyToChannel(String appKey) {
		// Returns null for empty input or any value outside the four listed.
		if (!TextUtils.isEmpty(appKey)) {
			if (appKey.equals("dm_ydx_123456789")) {
				return "DEMO_SDK_YDX";
			} else if (appKey.equals("dm_gw_123456789")) {
				return "DEMO_SDK_GW";
			} else if (appKey.equals("dm_icity_123456789")) {
				return "DEMO_SDK_ICITY";
			} else if (appKey.equals("dm_fx_123456789")) {
				return "DEMO_SDK_FX";
			}
		}
		return null;
	}

}
