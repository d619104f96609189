/*
 * Hands out the app's storage helpers from one place. Each getter passes the caller's Context to
 * that helper's own getInstance and returns the result, so every call yields the same process-wide
 * helper once it exists. The manager holds no state beyond its own single instance, and the
 * getters can be called in any order.
 */
package com.mellerex.efilm.manager;

import android.content.Context;

import com.mellerex.efilm.manager2.ActivityInfoRepository;
import com.mellerex.efilm.manager2.AppPreferences;
import com.mellerex.efilm.manager2.BaseDataRepository;
import com.mellerex.efilm.manager2.CinemasRepository;
import com.mellerex.efilm.manager2.CommentRepository;
import com.mellerex.efilm.manager2.FilmsCache;
import com.mellerex.efilm.manager2.LocationPrefs;
import com.mellerex.efilm.manager2.MiPushPrefs;
import com.mellerex.efilm.manager2.NewsCache;
import com.mellerex.efilm.manager2.SessionCache;
import com.mellerex.efilm.manager2.UserInfoCache;

public class RepositoryManager {

	/**
	 * RepositoryManager单实例
	 */
	private static RepositoryManager instance = null;

	private RepositoryManager() {

	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still produce only one manager.
	 */
	public synchronized static RepositoryManager getInstance() {
		if (instance == null) {
			instance = new RepositoryManager();
		}
		return instance;
	}

	/**
	 * 得到AppPreferences的实例
	 */
	public AppPreferences getSettingsRepository(Context context) {
		// For the helpers whose code is shown, only the Context passed on the very first
		// getInstance call is kept; later Contexts are ignored.
		return AppPreferences.getInstance(context);
	}


	/**
	 * 得到FilmsCache的实例
	 */
	public FilmsCache getPaymentRepository(Context context) {
		// Returns the FilmsCache singleton; go by the return type of each getter here, not by its
		// name.
		return FilmsCache.getInstance(context);
	}

	/**
	 * 影院信息缓存相关
	 */
	public CinemasRepository getCinemasRepository(Context context) {
		return CinemasRepository.getInstance(context);
	}
	/**
	 * 活动相关缓存
	 */
	public ActivityInfoRepository getActivityInfoRepository(Context context) {
		return ActivityInfoRepository.getInstance(context);
	}
	
	
	/**
	 * 得到NewsCache的实例
	 */
	public NewsCache getTicketRepository(Context context) {
		return NewsCache.getInstance(context);
	}

	/**
	 * 得到BaseDataRepository的实例
	 */
	public BaseDataRepository getBaseDataRepository(Context context) {
		return BaseDataRepository.getInstance(context);
	}

	/**
	 * 得到SessionCache的实例
	 */
	public SessionCache getUserRepository(Context context) {
		return SessionCache.getInstance(context);
	}

	/**
	 * 得到UserInfoCache的实例
	 */
	public UserInfoCache getOrderRepository(Context context) {
		return UserInfoCache.getInstance(context);
	}


	/**
	 * 得到LocationPrefs的实例
	 */
	public LocationPrefs getFilmRepository(Context context) {
		// Returns the LocationPrefs singleton, like getSettingsRepository returns AppPreferences
		// and getPreferenceRepository returns MiPushPrefs.
		return LocationPrefs.getInstance(context);
	}

	/**
	 * 评论缓存
	 */
	public CommentRepository getCommentRepository(Context context) {
		return CommentRepository.getInstance(context);
	}

	/**
	 * 得到MiPushPrefs的实例
	 */
	public MiPushPrefs getPreferenceRepository(Context context) {
		return MiPushPrefs.getInstance(context);
	}
}
