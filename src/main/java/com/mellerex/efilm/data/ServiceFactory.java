/*
 * Gives one place to reach the app's cache and preference singletons. Each static getter forwards
 * to the getInstance(context) of one cache type and adds no logic of its own; PaymentApi, for one,
 * reads its base URL through getUserSettings. The return type, not the getter name, tells what
 * each gives back: getSessionStore, for example, returns FilmsCache. getInstance lazily creates a
 * single ServiceFactory object under a class lock, though every getter is static and works without
 * it.
 */
package com.mellerex.efilm.data;

import android.content.Context;

import com.mellerex.efilm.cache2.ActivityInfoCache;
import com.mellerex.efilm.cache2.AppCache;
import com.mellerex.efilm.cache2.BaseDataCache;
import com.mellerex.efilm.cache2.CinemasCache;
import com.mellerex.efilm.cache2.EfilmPreferences;
import com.mellerex.efilm.cache2.FilmsCache;
import com.mellerex.efilm.cache2.LocationCache;
import com.mellerex.efilm.cache2.MiPushCache;
import com.mellerex.efilm.manager2.SessionCache;
import com.mellerex.efilm.cache2.UserCommentCache;
import com.mellerex.efilm.cache2.UserInfoCache;

/**
 * 各类本地缓存与配置存取器的获取入口
 */
public final class ServiceFactory {
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static ServiceFactory instance = null;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private ServiceFactory () {}

    /**
     * Returns whatever EfilmPreferences.getInstance gives for this context; no caching happens in
     * this class.
     */
    public static EfilmPreferences getUserSettings(Context context) {
        return EfilmPreferences.getInstance(context);
    }

    /**
     * synchronized makes the null check and assignment one step, so concurrent first calls still
     * create a single object.
     */
    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    public static FilmsCache getSessionStore(Context context) {
        return FilmsCache.getInstance(context);
    }

    public static CinemasCache getDeviceInfo(Context context) {
        return CinemasCache.getInstance(context);
    }

    public static ActivityInfoCache getCityConfig(Context context) {
        return ActivityInfoCache.getInstance(context);
    }

    public static AppCache getLocationProvider(Context context) {
        return AppCache.getInstance(context);
    }


    public static BaseDataCache getAppConfig(Context context) {
        return BaseDataCache.getInstance(context);
    }

    public static SessionCache getVersionInfo(Context context) {
        return SessionCache.getInstance(context);
    }

    public static UserInfoCache getNetworkState(Context context) {
        return UserInfoCache.getInstance(context);
    }


    public static LocationCache getTokenCache(Context context) {
        return LocationCache.getInstance(context);
    }


    public static UserCommentCache getLoginSession(Context context) {
        return UserCommentCache.getInstance(context);
    }

    public static MiPushCache getProfileCache(Context context) {
        return MiPushCache.getInstance(context);
    }
}
