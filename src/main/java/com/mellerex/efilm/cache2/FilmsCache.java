/*
 * Holds the latest films result for the running process as an attribute on EfilmApplication,
 * behind one lazily created instance that keeps the first Context it is given.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.serial.JsonUtil;

public class FilmsCache {
    private static final String TAG = FilmsCache.class.getSimpleName();
    private SharedPreferences preferences = null;
    private Context context;
    private static FilmsCache instance;
    private FilmsCache() {
    }
    private FilmsCache(Context context) {
        this.context = context;
    }

    public synchronized static FilmsCache getInstance(Context context) {
        if (instance == null) {
            instance = new FilmsCache(context);
        }
        return instance;
    }
    public void setFilms(FilmsResult films) {
        String filmsJson = JsonUtil.toJson(films);
        // Both the write here and the read in getFilms go through the application attribute.
        preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence", Context.MODE_PRIVATE);

        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        application.putAttribute("temp_cache_key_films", films);
    }

    public FilmsResult getFilms() {
        EfilmApplication application = (EfilmApplication) context.getApplicationContext();
        // Reads only the in-memory attribute, so this returns null until setFilms has run in the
        // current process.
        return (FilmsResult) application.getAttribute("temp_cache_key_films");
    }

}
