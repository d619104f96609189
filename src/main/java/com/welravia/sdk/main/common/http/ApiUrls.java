package com.welravia.sdk.main.common.http;

public class ApiUrls {

	/** The media portal's address: the setting welravia.portal.url, on this machine by default. */
	public static String getBaseUrl() {
		return System.getProperty("welravia.portal.url", "http://127.0.0.1:18120");
	}

	/** The portal's home page, shown by WebViewActivity. */
	public static String getHomeUrl() {
		return getBaseUrl() + "/ydx/index.html";
	}

	//用户鉴权
	public static String getTokenUrl() {
		return getBaseUrl() + "/v1/auth/token.json";
	}
	

	public static String getUseIdentifierUrl() {
		return getBaseUrl() + "/ydx/auth/use_identifier.json";
	}

	public static String getAuthUrl() {
		return getBaseUrl() + "/v1/products/auth.json";
	}
	
	public static String getViewHistoryUrl() {
		return getBaseUrl() + "/ydx/user/viewhistory.json";
	}
	
	
	public static String getUnsubscribeUrl() {
		return getBaseUrl() + "/v1/products/unsubscribe.json";
	}
}
