/*
 * Keeps activity data in the EfilmApplication attribute store under temp_cache_key_activityinfos,
 * so getActivityInfo returns whatever setActivityInfo last put there. It also writes a
 * hot-activity string to the private myinfopreferences file. One instance is created lazily and
 * keeps the Context it was first given.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.serial.JsonUtil;

/**
 * 活动缓存
 */
public class ActivityInfoCache {
	private Context context;
	private static ActivityInfoCache instance;
	private static final String TAG = ActivityInfoCache.class.getSimpleName();
	private SharedPreferences prefs = null;

	private ActivityInfoCache() {
	}

	private ActivityInfoCache(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the context passed on
	 * any later call is ignored.
	 */
	public static synchronized ActivityInfoCache getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityInfoCache(context);
		}
		return instance;
	}

	/**
	 * 获取活动数据
	 */
	public final ActivityInfoResult getActivityInfo() {
		// 从缓存中获取
		Object currentObj = ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_activityinfos");

		// Throws ClassCastException if an object of another type was stored under this key.
		return (ActivityInfoResult) currentObj;
	}

	/**
	 * 设置活动数据
	 * 
	 * @param obj
	 */
	public final void setActivityInfo(final ActivityInfoResult obj) {
		// 转换成JSON串
		JsonUtil.toJson(obj);
		// 打开SP文件
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.ActivityInfosPreference",
				Context.MODE_PRIVATE);

		// 保存到缓存中
		((EfilmApplication) context.getApplicationContext())
				.putAttribute(
						"temp_cache_key_activityinfos", obj);
	}
	/**
	 * 设置当前热门活动数据
	 * 
	 * @param hotActivity
	 */
	public final void setHotActivity(String hotActivity){
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences",
				Context.MODE_PRIVATE);
		// commit writes synchronously; this file also holds the base-data date written by
		// BaseDataCache.
		prefs.edit()
				.putString("key_hot_activity",
						hotActivity).commit();
	}
}
