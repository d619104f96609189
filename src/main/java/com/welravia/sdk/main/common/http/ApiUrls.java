package com.welravia.sdk.main.common.http;

public class ApiUrls {

	//用户鉴权
	public static String getTokenUrl() {
		return "http://api.media-portal.example/v1/auth/token.json";
	}
	

	public static String getUseIdentifierUrl() {
		return "http://api.media-portal.example/ydx/auth/use_identifier.json";
	}

	public static String getAuthUrl() {
		return "http://api.media-portal.example/v1/products/auth.json";
	}
	
	public static String getViewHistoryUrl() {
		return "http://api.media-portal.example/ydx/user/viewhistory.json";
	}
	
	
	public static String getUnsubscribeUrl() {
		return "http://api.media-portal.example/v1/products/unsubscribe.json";
	}
}
