package com.mellerex.efilm.manager2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.serial.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序配置信息管理
 * 
 * <ul>
 * <li>功能：get，set设置属性值</li>
 * </ul>
 * 
 */
public class FilmsCache {
	/**
	 * Singleton keyed on the first context passed.
	 */
	private static final String TAG = FilmsCache.class.getSimpleName();
	private SharedPreferences prefs = null;
	private Context context;

	private static FilmsCache instance;

	private FilmsCache() {

	}

	private FilmsCache(Context context) {
		this.context = context;
	}

	public static synchronized FilmsCache getInstance(Context context) {
		if (null == instance) {
			instance = new FilmsCache(context);
		}
		return instance;
	}
	
	/**
	 * 获取电影数据结果
	 */
	public FilmsResult getFilmsResult() {
		// Reads only the application attribute, never the preference file. The result is null
		// until setFilmsResult has stored a value on the same application object.
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		FilmsResult movie = (FilmsResult) app.getAttribute("temp_cache_key_films");
		if (movie != null) {
			return movie;
		}
		return null;
	}
	
	/**
	 * 设置电影数据
	 * @param filmsResult
	 */
	public void setFilmsResult(FilmsResult filmsResult) {
		// The film data is kept only as an application attribute. No preference value is written
		// here.
		JsonUtil.toJson(filmsResult);
		prefs = context.getSharedPreferences("com.mellerex.efilm.repositories.FilmsPrefrence",
				Activity.MODE_PRIVATE);
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		app.putAttribute("temp_cache_key_films", filmsResult);
	}
	
	
	
	/**
	 * The films now showing as the film tab last loaded them (EfilmApplication.nowShowingFilms);
	 * null before it has.
	 */
	public List<Film> getHotFilms() {
		return ((EfilmApplication) context.getApplicationContext()).nowShowingFilms;
	}

	/**
	 * The films a user may mark as wanted: those now showing, then those coming, as the film tab
	 * last loaded them; empty before it has.
	 */
	public List<Film> getInterestFilms() {
		EfilmApplication app = (EfilmApplication) context.getApplicationContext();
		List<Film> films = new ArrayList<Film>();
		if (app.nowShowingFilms != null) {
			films.addAll(app.nowShowingFilms);
		}
		if (app.comingFilms != null) {
			films.addAll(app.comingFilms);
		}
		return films;
	}
}
