/*
 * Keeps the most recent cinema list only in the application attribute store, so it lasts only as
 * long as the process. The single instance reuses the Context from its first getInstance call.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.CinemasList;
import com.mellerex.serial.JsonUtil;

/**
 * 影院信息缓存
 */
public class CinemasRepository {
	private static final String TAG = CinemasRepository.class.getSimpleName();

	private static CinemasRepository instance;
	private Context context = null;
	private SharedPreferences preferences = null;

	private CinemasRepository(Context context) {
		this.context = context;
	}

	private CinemasRepository() {
	}

	public synchronized static CinemasRepository getInstance(Context context) {
		if (instance == null) {
			instance = new CinemasRepository(context);
		}
		return instance;
	}

	/**
	 * 获取影院信息缓存
	 */
	public CinemasList getCinemasList() {
		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		// Returns whatever saveCinemasList last stored under this key; nothing is restored from
		// disk, so after a restart the result depends only on the attribute store.
		return (CinemasList) app.getAttribute("temp_cache_key_cinemadata");
	}

	/**
	 * 保存影院信息缓存
	 * 
	 * @param cinemasList
	 */
	public void saveCinemasList(CinemasList cinemasList) {
		String cinemasJsonStr = JsonUtil.toJson(cinemasList);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);

		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		// Only the attribute store is written, and the list object itself is kept rather than a
		// copy.
		app.putAttribute("temp_cache_key_cinemadata", cinemasList);
		
	}
}
