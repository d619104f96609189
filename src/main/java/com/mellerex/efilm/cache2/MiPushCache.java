/*
 * Keeps four push parameters (sectionNo, cityCode, versionName, userLevel) in the private
 * mipushpreferences file and as a map attribute on EfilmApplication. Reads prefer the in-memory
 * map and rebuild it from the file when it is absent. Writes update both copies.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b/>功能描述：推送message消息信息 <br/>
 */
public class MiPushCache {
	private static final String TAG = MiPushCache.class.getSimpleName();

	private SharedPreferences preferences = null;
	private static MiPushCache instance;
	private Context context;

	private MiPushCache() {
	}

	private MiPushCache(Context context) {
		this.context = context;
	}

	public synchronized static MiPushCache getInstance(Context context) {
		if (instance == null) {
			instance = new MiPushCache(context);
		}
		return instance;
	}
	
    /**
     * Synchronized, so two threads that both find no map cannot both rebuild it.
     */
    public synchronized Map<String, String> getMipushParams() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) application.getAttribute("temp_cache_key_mipush");
        if (params == null) {
            preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.mipushpreferences", Context.MODE_PRIVATE);
            params = new HashMap<String, String>();
            // A key missing from the file comes back as an empty string, so a rebuilt map always
            // holds all four entries.
            params.put("sectionNo", preferences.getString("key_sectionNo", ""));
            params.put("cityCode", preferences.getString("key_cityCode", ""));
            params.put("versionName", preferences.getString("key_versionName", ""));
            params.put("userLevel", preferences.getString("key_userLevel", ""));

            // Storing the rebuilt map means later calls skip the file until the process restarts.
            application.putAttribute("temp_cache_key_mipush", params);
        }
        return params;
    }

    public void setMipushParams(Map<String, String> params) {
        preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.mipushpreferences", Context.MODE_PRIVATE);
        // Only these four entries are persisted. A null value for one of them removes its key, and
        // a later rebuild reads that key back as an empty string.
        preferences.edit().putString("key_sectionNo", params.get("sectionNo")).putString("key_cityCode", params.get("cityCode"))
                .putString("key_versionName", params.get("versionName")).putString("key_userLevel", params.get("userLevel")).commit();

        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        application.putAttribute("temp_cache_key_mipush", params);
    }

}
