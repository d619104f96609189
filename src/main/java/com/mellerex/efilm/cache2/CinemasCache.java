/*
 * Holds the cinema list only in the EfilmApplication attribute store under
 * temp_cache_key_cinemadata, so getCinemasList returns what setCinemasList last put there, or
 * null. clearCinemas removes key_cinemadata from the CinemasDataPreferences file and then clears
 * the whole attribute store.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.serial.JsonUtil;

/**
 * 影院缓存
 */
public class CinemasCache {
	private Context context;
	private static CinemasCache instance;
	private static final String TAG = CinemasCache.class.getSimpleName();
	private SharedPreferences prefs = null;

	private CinemasCache() {
	}

	private CinemasCache(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized lazy singleton; the context of the first call is kept and later ones are
	 * ignored.
	 */
	public static synchronized CinemasCache getInstance(Context context) {
		if (instance == null) {
			instance = new CinemasCache(context);
		}
		return instance;
	}

	/**
	 * 获取影院列表数据
	 */
	public final CinemasList getCinemasList() {
		CinemasList mList = null;
		// 从缓存中获取
		Object currentObj = ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_cinemadata");

		if (currentObj != null) {
			mList = (CinemasList) currentObj;
		}
		return mList;
	}

	/**
	 * 设置影院列表数据
	 * 
	 * @param obj
	 */
	public final void setCinemasList(final CinemasList obj) {
		// 转换成json字符串
		JsonUtil.toJson(obj);
		// 打开SP文件
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);

		// 保存到缓存中
		((EfilmApplication) context.getApplicationContext()).putAttribute(
				"temp_cache_key_cinemadata", obj);
	}

	/**
	 * 清空缓存
	 */
	public final void clearCinemas() {
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.CinemasDataPreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// putString with null removes the key.
		editor.putString("key_cinemadata", null);
		editor.commit();

		// clearAttributes is called on the store shared with the other caches, rather than
		// removing only temp_cache_key_cinemadata.
		EfilmApplication app = ((EfilmApplication) context
				.getApplicationContext());
		// 清除所有缓存
		app.clearAttributes();
	}
}
