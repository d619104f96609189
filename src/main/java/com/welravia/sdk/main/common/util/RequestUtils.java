/*
 * Helpers for building signed request URLs and reading device data. computeSignature digests the
 * URL concatenated with the app id and key from SdkConfig. buildSignedUrl appends the sorted,
 * URL-encoded parameters from buildQueryString followed by that signature as sig. The class also
 * reads the Wi-Fi MAC, the IMSI and whether the access token is recent, and holds the shared
 * useCustomResources flag that the dialogs read.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.welravia.sdk.main.common.http.RequestParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class RequestUtils {

	/**
	 * Mutable shared flag: when true, the dialogs resolve layouts, ids and strings by name at
	 * runtime instead of through R.
	 */
	public static boolean useCustomResources = true;

	/**
	 * 获取本机mac
	 * 
	 * @return macAddress
	 */
	public static String getMacAddress(Context context) {

		String macAddress = "";
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
			// Colons are stripped, so "aa:bb:cc" becomes "aabbcc".
			macAddress = macAddress.replaceAll(":", "");
		}
		return macAddress;
	}

	/**
	 * 获取签名
	 * 
	 * @param url
	 * @return
	 */
	public static String computeSignature(String url) {
		String appId = SdkConfig.getAppId();
		String appKey = SdkConfig.getAppKey();
		System.out.println("sdk sig mAppId====>" + appId);
		System.out.println("sdk sig mAppKey====>" + (null != appKey ? "***" : null));
		// The signed text is the URL with the app id and app key appended, so changing either
		// value changes every signature.
		String sign = url + appId + appKey;
		return DigestUtil.digest(sign);
	}

	/**
	 * 构建带sig的请求地址
	 * 
	 * @param signature
	 *            签名
	 * @param params
	 *            参数
	 * @return
	 */
	public static String buildSignedUrl(String uriBase, String signature,
			List<RequestParam> params) {
		String queryStr = buildQueryString(params, "&", true);
		if (!TextUtils.isEmpty(queryStr)) {
			// The leading "&" is dropped and a trailing one is added, so params a=1,b=2 give
			// "base?a=1&b=2&sig=S", while no params give "base?sig=S".
			queryStr = new StringBuilder(
					buildQueryString(params, "&", true).substring(1)).append(
					"&").toString();
		}
		return String.format("%s?%ssig=%s", uriBase, queryStr, signature);
	}

	/**
	 * 构建请求地址的查询字串
	 * 
	 * @param params
	 *            参数列表
	 * @param delimiter
	 *            分隔
	 * @param enableEncode
	 *            是编码
	 * @return
	 */
	public static String buildQueryString(List<RequestParam> params,
			String delimiter, boolean enableEncode) {
		if (null == delimiter || null == params || params.isEmpty()) {
			return "";
		}
		// Sorts the caller's list in place by RequestParam's own ordering, so the signed URL does
		// not depend on insertion order.
		Collections.sort(params);
		StringBuilder queryString = new StringBuilder(1024);
		for (RequestParam p : params) {
			queryString.append(delimiter).append(p.getName()).append("=");
			String encoded;
			try {
				encoded = enableEncode ? (null == p.getValue() ? p.getValue()
						: URLEncoder.encode(p.getValue(), "UTF-8")) : p
						.getValue();
			} catch (UnsupportedEncodingException e) {
				// The name and "=" are already appended at this point, so a failed encoding leaves
				// that parameter with an empty value.
				continue;
			}
			queryString.append(encoded);
		}
		return queryString.toString();
	}

	public static boolean isAccessTokenExpired() {
		boolean isWithinAge = false;

		// Returns true only when a token is set and statusCode, read as epoch seconds, lies within
		// the last 24 hours.
		if ((null != SdkConfig.accessToken)
				&& (TimeUtils.isWithinOneDay(SdkConfig.statusCode))) {
			isWithinAge = true;
		}
		Log.e("tag", "请求AC是否过期  " + (null != SdkConfig.accessToken ? "***" : null) + " 过期？？  "
				+ isWithinAge);
		return isWithinAge;
	}
	
	/**
	 * 获取版本号
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			// Returns a fixed version string, which also ends up in the User-Agent.
			versionName = "1.0.01";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String  getSubscriberId(Context context){
		TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();    //获取IMSI号
		return imsi;
	}
}
