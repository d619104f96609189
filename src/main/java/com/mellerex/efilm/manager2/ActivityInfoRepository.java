/*
 * Keeps the latest activity info in the application-wide attribute store, so screens can read it
 * back while the process lives. It also records a hot-activity id in the personal-info preferences
 * file. The single instance keeps the Context from its first getInstance call and reaches the
 * attribute store through that Context's application context.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.serial.JsonUtil;

/**
 * 活动信息缓存
 */
public class ActivityInfoRepository {
    private static final String TAG = ActivityInfoRepository.class.getSimpleName();

    private static ActivityInfoRepository instance;
    private Context context = null;
    private SharedPreferences preferences = null;

    private ActivityInfoRepository(Context context) {
        this.context = context;
    }

    private ActivityInfoRepository() {
    }

    public synchronized static ActivityInfoRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityInfoRepository(context);
        }
        return instance;
    }

    /**
     * 获取活动信息
     */
    public ActivityInfoResult getActivityInfo() {
        // Reads only the in-memory attribute under the key that saveActivityInfo writes; nothing
        // is loaded from preferences, so the value does not survive a process restart.
        EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
        return (ActivityInfoResult) app.getAttribute("temp_cache_key_activityinfos");
    }

    /**
     * 保存活动信息
     */
    public void saveActivityInfo(ActivityInfoResult activityInfoResult) {
        String actinfojDateStr = JsonUtil.toJson(activityInfoResult);
        preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.ActivityInfosPreference",
                Context.MODE_PRIVATE);

        EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
        // The object itself is stored, not a copy, so later changes to it by the caller are
        // visible to getActivityInfo.
        app.putAttribute("temp_cache_key_activityinfos", activityInfoResult);

    }

    /**
     * 保存应用内热点id
     */
    public void saveHotActivity(String twinkingId) {
        preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        // commit() writes synchronously; the id shares its file with the base-data update date
        // kept by BaseDataRepository.
        preferences.edit().putString("key_hot_activity", twinkingId).commit();
    }
}
