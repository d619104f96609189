/*
 * Holds the app's service addresses and push credentials as static fields, filled once by the
 * static initializer according to environment. A value of 1 selects the test servers, 2 builds the
 * addresses from ServerConfig.BASE_URL, and 3 selects the gray-release servers. The block runs
 * once at class initialization, so changing environment later does not recompute the fields. Any
 * other value leaves every field except searchUrl empty, and searchUrl is the same in every
 * environment.
 */
package com.mellerex.efilm.config;

/**
 * 
 * 设置全局应用的操作配置
 * 
 *
 */
public final class AppConfig {
	
	/**
	 * 调用前设置环境变量
	 * 1-测试环境
	 * 2-发布环境
	 * 3-灰度发布环境
	 */
	public static int environment = 2;
	
	/** 推送 AppId / AppKey */
	public static String pushAppId = "";
	public static String pushAppKey = "";
	
	/** 健康检测 */
	public static String preflowUrl = "";
	
	/** 供应链接口 */
	public static String movieUrl = "";
	
	/** 门户地址 */
	public static String xportalUrl = "";
	
	/**选座 */
	public static String seatSelectUrl = "";
	
	/** 新闻公告H5 */
	public static String newsUrl = "";
	
	/** 票房H5 */
	public static String boxUrl = "";
	
	/** 软件升级 */
	public static String softVersionUrl = "";
	
	/** 搜索 */
	public static String searchUrl = "http://search.ticket-app.example:8082/cpzc/sch/search/index";
	
	static {
		if(environment == 1){       // 测试环境
			pushAppId = "YOUR_TEST_PUSH_APP_ID";
			pushAppKey = "YOUR_TEST_PUSH_APP_KEY";
			preflowUrl = "http://203.0.113.106:7101/qgyxt-preflow/";
			movieUrl = "http://203.0.113.109:7101/movie";
			xportalUrl = "http://203.0.113.109:7102/xportal";
			seatSelectUrl = "http://m.ticket-app.example/selectSeat.htm";
			softVersionUrl = "http://203.0.113.117:7028/ifservice/softVersionServlet.htm";
			newsUrl = "http://test.ticket-app.example:7102/xportal/app/news/";
			boxUrl = "http://test.ticket-app.example:7102/xportal/app/box/";
		}else if(environment == 2){ // 发布环境 (hosts: ServerConfig.BASE_URL, this machine; ServerConfig.url puts them on the base-URL setting)
			pushAppId = "YOUR_PUSH_APP_ID";
			pushAppKey = "YOUR_PUSH_APP_KEY";
			// Example: with a BASE_URL of B, preflowUrl becomes B + "/qgyxt-preflow/" and
			// seatSelectUrl becomes B + "/selectSeat.htm", while movieUrl and xportalUrl are B
			// itself.
			preflowUrl = ServerConfig.BASE_URL + "/qgyxt-preflow/";
			movieUrl = ServerConfig.BASE_URL;
			xportalUrl = ServerConfig.BASE_URL;
			seatSelectUrl = ServerConfig.BASE_URL + "/selectSeat.htm";
			softVersionUrl = ServerConfig.BASE_URL + "/ifservice/softVersionServlet.htm";
			newsUrl = ServerConfig.BASE_URL + "/app/news/";
			boxUrl = ServerConfig.BASE_URL + "/app/box/";
		}else if(environment == 3){ // 灰度发布环境
			pushAppId = "YOUR_PUSH_APP_ID";
			pushAppKey = "YOUR_PUSH_APP_KEY";
			preflowUrl = "http://preflow.ticket-app.example:9901/qgyxt-preflow/";
			movieUrl = "http://gray-api.ticket-app.example:7101/movie/";
			xportalUrl = "http://m.ticket-app.example";
			seatSelectUrl = "http://m.ticket-app.example/selectSeat.htm";
			softVersionUrl = "http://update.ticket-app.example/ifservice/softVersionServlet.htm";
			newsUrl = "http://m.ticket-app.example/app/news/";
			boxUrl = "http://m.ticket-app.example/app/box/";
		}
	}
}
