/*
 * Keeps the latest news query result as an EfilmApplication attribute and writes a hot-info string
 * to preferences, through one lazily created instance. saveNews puts the result under
 * "temp_cache_key_news", and getNews reads only that attribute, never the preference file.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.serial.JsonUtil;

/**
 * 影讯缓存
 * 
 */
public class NewsCache {

	private static final String TAG = NewsCache.class.getSimpleName();
	private SharedPreferences preferences = null;
	private static NewsCache instance;

	private NewsCache() {
	}

	private NewsCache(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's Context is kept for every later call. Synchronization stops two threads
	 * from each creating an instance.
	 */
	public synchronized static NewsCache getInstance(Context context) {

		if (instance == null) {
			instance = new NewsCache(context);
		}
		return instance;
	}

	private Context context;

	public QryNewsResult getNews() {
		return (QryNewsResult) ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_news");
	}

	/**
	 * 保存影讯信息
	 * 
	 * @param result
	 */
	public void saveNews(QryNewsResult result) {

		JsonUtil.toJson(result);
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.NewsPreference", Context.MODE_PRIVATE);
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_news", result);
	}

	/**
	 * 保存热点信息
	 * 
	 * @param hotInfo
	 */
	public void saveHotInfo(String hotInfo) {

		// Hot info goes to the "myinfopreferences" file, the same file UserInfoCache uses, under
		// key_hot_info.
		preferences = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_hot_info", hotInfo)
				.commit();
	}
}
