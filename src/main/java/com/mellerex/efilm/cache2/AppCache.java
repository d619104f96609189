/*
 * Caches news and hot info for the whole app through one lazily created instance. News is kept
 * only as an attribute on the application object reached through the stored context, while hot
 * info is written to a private preferences file.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.serial.JsonUtil;

public class AppCache
{
    private static final String TAG = AppCache.class.getSimpleName();
    private static AppCache instance = null;
    private SharedPreferences prefs = null;
    private Context context;

    private AppCache()
    {
    }

    private AppCache(Context context)
    {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the instance, and contexts passed on
     * later calls are ignored.
     */
    public static synchronized AppCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppCache(context);
        }
        return instance;
    }

    /**
     * 获取缓存的新闻数据
     */
    public final QryNewsResult getNews()
    {
        // Reads back the object that saveNews stored under the same attribute key; the cast fails
        // if anything other than a QryNewsResult was stored there.
        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        return (QryNewsResult) app.getAttribute("temp_cache_key_news");
    }

    /**
     * 保存新闻数据
     * 
     * @param news
     */
    public final void saveNews(QryNewsResult news)
    {
        JsonUtil.toJson(news);
        prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.NewsPreference", Context.MODE_PRIVATE);
        EfilmApplication app = (EfilmApplication) context.getApplicationContext();
        app.putAttribute("temp_cache_key_news", news);
    }

    /**
     * 保存热点信息
     * 
     * @param hotInfo
     */
    public final void saveHotInfo(String hotInfo)
    {
        prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when this returns.
        prefs.edit().putString("key_hot_info", hotInfo).commit();
    }
}
