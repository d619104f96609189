/*
 * Holds process-wide SDK settings in static fields. App id, app key and the third-party package
 * values are kept in memory and also persisted through SharedPrefsHelper, and their getters fall
 * back to the stored copy when the field is empty. init records the context and screen size and
 * then builds the User-Agent string, which embeds the app id, so setAppId should run before init
 * or buildUserAgent should be called again. The two header maps are built lazily from these values
 * and reused on later calls.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Application config data
 *
 */
public final class AppConfig {

    // 应用id
    public static String appId = null;

    // 应用key
    public static String appKey = null;

	// 应用第三方包名
	public static String thirdPkgName = null;

	// 应用第三方包名class
	public static String thirdPkgClass = null;

    // token值
    public static String accessToken = null;

	// 字符串默认值
	public static String defaultValue = "";

    // context
    public static Context context = null;

    // UA
    public static String userAgent;

	/**
	 * Created on the first getHttpHeaderMap call and then reused, so the app id and User-Agent are
	 * captured at that moment.
	 */
	public static Map<String, String> httpHeaders = null;
	/**
	 * Built lazily in the same way, but its access_token entry is rewritten on every call.
	 */
	public static Map<String, String> accessTokenHeaders = null; // 登录后带有accesstoken的头部信息
    // 屏幕宽度
    public static int screenWidth;

    public static int screenHeight;

    public static int densityDpi;

    public static Context getContext() {
        return context;
    }

    /**
     * init
     *
     * @param context
     */
    public static void init(Context context) {

        // Every persisting setter and falling-back getter here passes this field to
        // SharedPrefsHelper.
        AppConfig.context = context;

        // Width and height are read in pixels from the default display of the window service.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        screenWidth = (int) (metrics.widthPixels * 1.0f);

        metrics = new DisplayMetrics();
        ((WindowManager) AppConfig.context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Runs last so that the screen size just stored appears in the string.
        buildUserAgent();
    }

    public static void setAppId(String appId) {

        AppConfig.appId = appId;
        SharedPrefsHelper.putPrefValue(context, "app_id", appId);
    }

    /**
     * Builds "CLIENT(name/version;Android/release;height*width;model;)". For example, app id
     * dm_gw_123456789 on a 1920 by 1080 screen gives
     * "CLIENT(FFCS_SDK_GW/1.0.01;Android/<release>;1920*1080;<model>;)".
     */
    public static void buildUserAgent() {
        StringBuilder sb = new StringBuilder();

        sb.append("CLIENT").append("(");
        String platForm = getAppId();
        String clientName = null;
        if (!TextUtils.isEmpty(platForm)) {
            if ("dm_ydx_123456789".equals(platForm)) {
                clientName = "FFCS_SDK_YDX";
            } else if ("dm_gw_123456789".equals(platForm)) {
                clientName = "FFCS_SDK_GW";
            } else if ("dm_icity_123456789".equals(platForm)) {
                clientName = "FFCS_SDK_ICITY";
            } else if ("dm_fx_123456789".equals(platForm)) {
                clientName = "FFCS_SDK_FX";
            }
        }
        // An empty or unlisted app id leaves clientName null, which StringBuilder appends as the
        // text "null".
        sb.append(clientName).append("/").append(NetUtil.getVersion()).append(";");

        sb.append("Android").append("/").append(Build.VERSION.RELEASE)
                .append(";");

        sb.append(screenHeight).append("*").append(screenWidth).append(";");

        sb.append(android.os.Build.MODEL).append(";").append(")");

        userAgent = sb.toString();
        Log.e("FFCS_SDK", "mUA=" + userAgent);
    }

    public static String getAppId() {

        // An empty or null field falls back to the value persisted under "app_id", so an id saved
        // earlier is still found; null is passed as the default.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        } else {
            return SharedPrefsHelper.getPrefValue(context, "app_id", null);
        }
    }

    public static void setAppKey(String appKey) {

        AppConfig.appKey = appKey;
        SharedPrefsHelper.putPrefValue(context, "app_key", appKey);
    }

    public static String getAppKey() {
        if (!TextUtils.isEmpty(appKey)) {
            return appKey;
        } else {
            return SharedPrefsHelper.getPrefValue(context, "app_key", null);
        }
    }

    public static Map<String, String> getHttpHeaderMap() {
        // Built only once, so later setAppId or buildUserAgent calls don't change these entries,
        // and the same map instance is returned to every caller.
        if (null == httpHeaders) {
            httpHeaders = new HashMap<String, String>();
            httpHeaders.put("app_id", getAppId());
            System.out.println("sdk getHttpHeaderMap app_id ====>" + getAppId());
            httpHeaders.put("User-Agent", userAgent);
            httpHeaders.put("channel_id", "30-141");
        }
        return httpHeaders;
    }

	public static Map<String, String> getAccessTokenHeaderMap() {
		if (null == accessTokenHeaders) {
			accessTokenHeaders = new HashMap<String, String>();
			accessTokenHeaders.put("app_id", getAppId());
			System.out.println("sdk getAccessTokenHttpHeaderMap app_id ====>" + getAppId());
			accessTokenHeaders.put("User-Agent", userAgent);
			// accessToken may still be null here, and HashMap stores it as a null value.
			accessTokenHeaders.put("access_token", accessToken);
			accessTokenHeaders.put("channel_id", "30-141");
		}
		// 每次都更新为当前的access_token值
		else {
			accessTokenHeaders.put("access_token", accessToken);

		}
		// Logs only whether a token is present and masks its value.
		Log.i("HttpHelper", "mAccessToekn = " + (accessToken != null ? "***" : null));
		return accessTokenHeaders;
	}

	public static void setThirdPkgName(String name) {

		AppConfig.thirdPkgName = name;
		SharedPrefsHelper.putPrefValue(context, "third_pkg_name", thirdPkgName);
	}

	public static String getThirdPkgName() {
		if (!TextUtils.isEmpty(thirdPkgName)) {
			return thirdPkgName;
		} else {
			return SharedPrefsHelper.getPrefValue(context, "third_pkg_name", null);
		}
	}

	public static void setThirdPkgClass(String clazz) {

		AppConfig.thirdPkgClass = clazz;
		SharedPrefsHelper.putPrefValue(context, "third_pkg_class", thirdPkgClass);
	}

	public static String getThirdPkgClass() {
		if (!TextUtils.isEmpty(thirdPkgClass)) {
			return thirdPkgClass;
		} else {
			return SharedPrefsHelper.getPrefValue(context, "third_pkg_class", null);
		}
	}
}
