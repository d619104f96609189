/*
 * Keeps four push parameters (section number, city code, version name and user level) in a private
 * preference file and mirrors them as a map cached on the application object. getMiPushParams
 * returns the cached map and builds it from the file on first use, with empty strings for missing
 * keys; setMiPushParams writes the file and then replaces the cache with the caller's map.
 */
package com.mellerex.efilm.manager2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 程序配置信息管理
 * 
 * <ul>
 * <li>功能：get，set设置属性值</li>
 * </ul>
 * 
 */
public class MiPushPrefs {
	private static final String TAG = MiPushPrefs.class.getSimpleName();
	private SharedPreferences prefs = null;
	private Context context;

	private static MiPushPrefs instance;

	private MiPushPrefs() {

	}

	private MiPushPrefs(Context context) {
		this.context = context;
	}

	public static synchronized MiPushPrefs getInstance(Context context) {
		if (null == instance) {
			instance = new MiPushPrefs(context);
		}
		return instance;
	}

	/**
	 * Synchronized on this instance, so concurrent first calls build and cache the map only once.
	 */
	public synchronized Map<String,String> getMiPushParams() {
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		Map<String,String> mipush = (Map<String, String>) app.getAttribute("temp_cache_key_mipush");
		if (mipush == null) {
			prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.mipushpreferences",
					Activity.MODE_PRIVATE);
			mipush = new HashMap<String,String>();
			mipush.put("sectionNo", prefs.getString("key_sectionNo", ""));
			mipush.put("cityCode", prefs.getString("key_cityCode", ""));
			mipush.put("versionName", prefs.getString("key_versionName", ""));
			mipush.put("userLevel", prefs.getString("key_userLevel", ""));
			app.putAttribute("temp_cache_key_mipush", mipush);
		}
		return mipush;
	}
	
	public void setMiPushParams(Map<String,String> mipush) {
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.mipushpreferences",
				Activity.MODE_PRIVATE);
		prefs.edit().putString("key_sectionNo", mipush.get("sectionNo"))
					.putString("key_cityCode", mipush.get("cityCode"))
					.putString("key_versionName", mipush.get("versionName"))
					.putString("key_userLevel", mipush.get("userLevel"))
					.commit();
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		// The caller's map itself becomes the cache, so getMiPushParams later returns it with
		// whatever keys it holds, not a map rebuilt from the four stored keys.
		app.putAttribute("temp_cache_key_mipush", mipush);
	}
	
}
