/*
 * Provides networking helpers for SDK requests. A request signature digests the parameter text
 * together with the app id and key from AppConfig. A signed URL puts the sorted, URL-encoded
 * parameters before the sig value. The class also reads device identifiers and a fixed SDK version
 * that goes into the User-Agent.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welravia.sdk.main.common.http.NameValuePair2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public final class NetUtil {

    /**
     * 是否使用私有资源文件
     */
    public static boolean customResources = true;

	public static String getMacAddress(Context context) {
		String mac;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wifiManager.getConnectionInfo();
		// Colons are stripped, so "01:23:45:67:89:ab" becomes "0123456789ab"; when there is no
		// connection info the result is "".
		mac = wi != null ? wi.getMacAddress().replaceAll(":", "") : "";
		return mac;
	}

	public static String sign(final String params) {
		System.out.println("sdk sig mAppId====>" + AppConfig.getAppId());
		System.out.println("sdk sig mAppKey====>" + (AppConfig.getAppKey() != null ? "***" : null));
		StringBuilder strbuilder = new StringBuilder();
		// The digest input is params, then the app id, then the app key, appended in that order
		// with no separators.
		strbuilder.append(params).append(AppConfig.getAppId()).append(AppConfig.getAppKey());
		return DigestUtil.digest(strbuilder.toString());
	}

	public static String buildSignedUrl(String url, String sig, List<NameValuePair2> params) {
		String paramsStr = buildQueryString(params, "&", true);
		// The query string starts with a separator, so substring(1) drops it and "&" is added
		// before sig. Params b=2 and a=1 give "url?a=1&b=2&sig=X", and no params give "url?sig=X".
		return String.format("%s?%ssig=%s", url,
				TextUtils.isEmpty(paramsStr) ? paramsStr : (buildQueryString(params, "&", true).substring(1) + "&"), sig);
	}

	public static String buildQueryString(List<NameValuePair2> params, String separator, boolean encode) {
		if (params == null || params.isEmpty()) {
			return "";
		}

		// Sorts the caller's list in place, by NameValuePair2's natural order.
		Collections.sort(params);
		StringBuilder sb = new StringBuilder(1024);
		for (NameValuePair2 param : params) {
			sb.append(separator);
			sb.append(param.getName());
			sb.append("=");
			String value;
			if (encode && param.getValue() != null) {
				try {
					value = URLEncoder.encode(param.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					continue;
				}
			} else {
				// When encode is false or the value is null, the value is appended as is, and a
				// null appears as the text "null".
				value = param.getValue();
			}
			sb.append(value);
		}
		return sb.toString();
	}
	
	public static boolean isAccessTokenExpired() {
		boolean isAccessTokenExipred = AppConfig.accessToken != null && ExpiryChecker.isWithinOneDay(AppConfig.densityDpi);
		Log.e("tag", "请求AC是否过期  "+ (AppConfig.accessToken != null ? "***" : null)+" 过期？？  " +isAccessTokenExipred);
		return isAccessTokenExipred;
	}

    public static String getVersion() {
        // This fixed version is appended to the User-Agent by AppConfig.buildUserAgent.
        return "1.0.01";
    }

    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }
}
