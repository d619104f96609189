/*
 * Caches base data and its parts (current place, province list, cinemas, hot and presale films) in
 * two layers: objects in the EfilmApplication attribute store and JSON strings in the private
 * basedatapreferences file. saveBaseData writes each part to both layers, and the getters read the
 * in-memory object first, parsing the stored JSON only on a miss without putting the result back
 * into memory. clearBaseData removes three preference keys and clears the attribute store. The
 * grouping helpers turn a cinema list into county groups of cinemas that have shows.
 */
package com.mellerex.efilm.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.BaseDataResult.CurPlace;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.CountyCinema;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.model.Show;
import com.mellerex.serial.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据缓存
 * 
 */
public class BaseDataCache {
	private Context context;
	private static BaseDataCache instance;
	private static final String TAG = BaseDataCache.class.getSimpleName();
	private SharedPreferences prefs = null;

	private BaseDataCache() {
	}

	private BaseDataCache(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance; the first caller's
	 * context is kept.
	 */
	public static synchronized BaseDataCache getInstance(Context context) {
		if (instance == null) {
			instance = new BaseDataCache(context);
		}
		return instance;
	}

	/**
	 * 获取基础数据
	 */
	public final BaseDataResult getBaseData() {
		// 从缓存中获取
		BaseDataResult result = null;
		Object currentObj = ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_basedata");

		// On a miss the stored JSON is parsed; the string is null when nothing was saved, and the
		// result then depends on JsonUtil.fromJson.
		if (currentObj == null) {
			// 从SP文件获取
			prefs = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String basedata = prefs.getString(
					"key_basedata", null);
			// 从json字符串转换
			result = JsonUtil.fromJson(basedata,
					BaseDataResult.class);
		} else {
			// 缓存中获取
			result = (BaseDataResult) currentObj;
		}
		return result;
	}

	/**
	 * 保存基础数据
	 * 
	 * @param isUpdateCitys
	 * @param baseData
	 */
	public final void saveBaseData(final boolean isUpdateCitys,
			final BaseDataResult baseData) {

		// 转换成json字符串
		String basedata = JsonUtil.toJson(baseData);

		// 保存到SP文件
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);
		EfilmApplication app = ((EfilmApplication) context
				.getApplicationContext());
		// Each part is committed separately, so if a later step throws, the keys already committed
		// stay saved.
		prefs.edit()
				.putString("key_basedata", basedata)
				.commit();

		// 保存到缓存中
		app.putAttribute(
				"temp_cache_key_basedata", baseData);

		// 缓存城市列表信息
		if (isUpdateCitys) {
			// 保存到SP文件
			String citys = JsonUtil
					.toJson(baseData.provs);
			// When isUpdateCitys is false, the previously saved province list is left unchanged in
			// both layers.
			prefs.edit()
					.putString("key_citys", citys)
					.commit();

			// 保存到缓存中
			app.putListAttribute(
					"temp_cache_key_citys",
					baseData.provs);
		}

		// 缓存当前用户位置信息
		String curplace = JsonUtil.toJson(baseData.curPlace);
		prefs.edit()
				.putString("key_current_place",
						curplace).commit();
		app.putAttribute(
				"temp_cache_key_current_place",
				baseData.curPlace);
		Province province = new Province();
		// Requires baseData.curPlace to be non-null, or a NullPointerException is thrown after the
		// earlier parts were already saved.
		province.provName = baseData.curPlace.provName;
		province.provCode = baseData.curPlace.provCode;

		City city = new City();
		city.cityCode = baseData.curPlace.cityCode;
		city.cityName = baseData.curPlace.cityName;
		
		// The current place is also handed to the user settings from ServiceFactory as the last
		// place.
		ServiceFactory.getInstance()
				.getUserSettings(context).saveLastPlace(baseData.curPlace);

		String curCinemas = JsonUtil.toJson(baseData.cinemas);
		Log.d(TAG, "@@...zkp...saveBaseData...curCinemas = "
				+ curCinemas);
		prefs.edit()
				.putString("key_current_cinemas",
						curCinemas).commit();
		app.putAttribute(
				"temp_cache_key_current_cinemas",
				baseData.cinemas);

		// 缓存当前用户位置附近影院信息
		String nearCinemas = JsonUtil.toJson(baseData.nearCinemas);
		prefs.edit()
				.putString("key_near_cinemas",
						nearCinemas).commit();
		app.putAttribute(
				"temp_cache_key_near_cinemas",
				baseData.nearCinemas);

		// 缓存当前城市热映数据
		String hotFilms = JsonUtil.toJson(baseData.hotFilms);
		prefs.edit()
				.putString(
						"key_current_hot_film",
						hotFilms).commit();
		app.putAttribute(
				"temp_cache_key_current_hot_film",
				baseData.hotFilms);

		// 缓存当前城市预售数据
		String preFilms = JsonUtil.toJson(baseData.preFilms);
		prefs.edit()
				.putString(
						"key_current_pre_film",
						preFilms).commit();
		app.putAttribute(
				"temp_cache_key_current_pre_film",
				baseData.preFilms);
	}

	/**
	 * 获取省市数据
	 */
	public final List<Province> getProvinces() {
		List<Province> citys = ((EfilmApplication) context
				.getApplicationContext())
				.getListAttribute("temp_cache_key_citys");

		if (citys == null) {
			// 从SP文件读取
			prefs = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String basedata = prefs.getString(
					"key_citys", null);

			Province[] tempcitys = JsonUtil
					.fromJson(basedata, Province[].class);
			// An empty or unparsable array leaves citys null, so callers get null rather than an
			// empty list; for example a stored "[]" has length 0 and yields null. The parsed list
			// is not put into memory, so every miss parses again.
			if (tempcitys != null && tempcitys.length > 0) {
				citys = new ArrayList<Province>();
				for (int i = 0; i < tempcitys.length; i++) {
					citys.add(tempcitys[i]);
				}
			}
		}

		return citys;
	}

	/**
	 * 获取当前用户位置数据
	 */
	public final CurPlace getCurPlace() {
		CurPlace curplace = (CurPlace) ((EfilmApplication) context
				.getApplicationContext())
				.getAttribute("temp_cache_key_current_place");

		// Never returns null: when nothing is stored or parsing yields null, an empty CurPlace is
		// returned.
		if (curplace == null) {
			// 从SP文件读取
			prefs = context.getSharedPreferences(
					"com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String curplacetmp = prefs.getString(
					"key_current_place", null);
			if (!TextUtils.isEmpty(curplacetmp))
				curplace = JsonUtil.fromJson(curplacetmp,
						CurPlace.class);

			if (curplace == null)
				curplace = new CurPlace();
		}

		return curplace;
	}

	/**
	 * 保存基础数据时的日期
	 * 
	 * @param basedatadate
	 */
	public final void setBaseDataDate(final String basedatadate) {
		// The date lives in myinfopreferences, not the base-data file, so clearBaseData leaves it
		// in place.
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences",
				Context.MODE_PRIVATE);
		prefs.edit()
				.putString("key_base_data_date",
						basedatadate).commit();
	}

	/**
	 * 获取保存基础数据时的日期
	 */
	public final String getBaseDataDate() {
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.myinfopreferences",
				Context.MODE_PRIVATE);
		// Returns an empty string when no date has been saved.
		return prefs.getString("key_base_data_date",
				"");
	}

	/**
	 * 清除基础数据
	 */
	public final void clearBaseData() {
		prefs = context.getSharedPreferences(
				"com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		// putString with null removes the key. Only cinemas and hot and presale films are removed;
		// key_basedata, key_citys, key_current_place and key_near_cinemas stay, so the getters
		// still fall back to them after the attribute store is cleared.
		editor.putString("key_current_cinemas",
				null);
		editor.putString("key_current_hot_film",
				null);
		editor.putString("key_current_pre_film",
				null);
		editor.commit();

		EfilmApplication app = ((EfilmApplication) context
				.getApplicationContext());
		// 清除所有缓存
		app.clearAttributes();
	}
	
	/**
	 * 根据放映属性过滤演出计划
	 * 
	 * @param filmAttr
	 * @param shows
	 */
	private static List<Show> filterShowsByAttr(String filmAttr,
			List<Show> shows) {
		// Always returns a new list: null shows give an empty list, an empty filmAttr copies all
		// shows, otherwise only shows whose filmAttr matches ignoring case are kept. For example
		// filmAttr "3D" over shows with "3d", "2D" and "" keeps only the first.
		List<Show> showTmp = new ArrayList<Show>();
		if (shows != null) {
			if (!TextUtils.isEmpty(filmAttr)) {
				int size = shows.size();

				// 只保留放映属性相同的演出计划
				for (int i = 0; i < size; i++) {
					Show show = shows.get(i);
					String attr = show.filmAttr;
					if (!TextUtils.isEmpty(attr)
							&& attr.equalsIgnoreCase(filmAttr)) {
						showTmp.add(show);
					}
				}
			} else {
				showTmp.addAll(shows);
			}
		}

		return showTmp;
	}

	/**
	 * 根据县区ID将影院分组
	 * 
	 * @param cinemas
	 * @param filmAttr
	 */
	public static List<CountyCinema> groupCinemasByCounty(
			List<Cinema> cinemas, String filmAttr) {
		List<CountyCinema> countycinemas = new ArrayList<CountyCinema>();

		// Null or empty input gives an empty list rather than null.
		if (cinemas == null || cinemas.size() == 0)
			return countycinemas;

		int size = cinemas.size();

		// 根据放映属性过滤演出计划
		for (int i = 0; i < size; i++) {
			Cinema cinema = cinemas.get(i);

			// Only the first film's shows are used, so each cinema needs a non-empty films list;
			// the filtered shows are then written back onto the caller's Cinema object.
			List<Show> shows = cinema.films.get(0).shows;
			List<Show> showUse = filterShowsByAttr(filmAttr, shows);

			// 有演出计划的影院才有效
			if (!showUse.isEmpty()) {
				cinema.shows = showUse;
			} else {
				continue;
			}

			// 分组
			boolean isgroup = false;
			// 是否找到此分组
			for (int j = 0; j < countycinemas.size(); j++) {
				// 是,影院属于此分组
				if (cinema.countyCode.equals(countycinemas.get(j).countyid)) {
					isgroup = true;

					// 添加到此分组
					List<Cinema> content = countycinemas.get(j).cinemas;
					content.add(cinema);
					break;
				}
			}

			// 不属于已有分组，新建分组
			if (!isgroup) {
				// 创建新分组
				CountyCinema countgroup = new CountyCinema();
				// Groups keep the order in which each county first appears and cinemas keep input
				// order; cinemas in counties A, B, A give [A: first and third, B: second].
				// countyCode must be non-null for the equals match.
				countgroup.countyid = cinema.countyCode;
				countgroup.countyname = cinema.countyName;

				// 加入新分组
				List<Cinema> content = countgroup.cinemas;
				content.add(cinema);

				// 加入过滤结果
				countycinemas.add(countgroup);
			}
		}

		return countycinemas;
	}

	/**
	 * 根据县区ID将影院分组，并把已订影院作为首个分组
	 * 
	 * @param cinemas
	 * @param orderedLists
	 */
	public final List<CountyCinema> groupCinemasWithOrdered(
			List<Cinema> cinemas, List<Cinema> orderedLists) {
		// Unlike groupCinemasByCounty, null or empty input gives null, and no film-attribute
		// filter is applied: each cinema with shows on its first film keeps all of them.
		if (cinemas == null || cinemas.size() == 0)
			return null;

		List<CountyCinema> mGroups = new ArrayList<CountyCinema>();
		List<Show> showUse = null;;
		List<Show> shows;
		int size = cinemas.size();
		for (int i = 0; i < size; i++) {
			Cinema cinema = cinemas.get(i);
			shows = cinema.films.get(0).shows;
			showUse = shows;

			// 有演出计划的影院才有效
			if (showUse != null && !showUse.isEmpty()) {
				cinema.shows = shows;
			} else {
				continue;
			}
			
			// 分组
			boolean isgroup = false;
			int countyLen = mGroups.size();
			for (int j = 0; j < countyLen; j++) {
				// 是,影院属于此分组
				if (cinema.countyCode.equals(mGroups.get(j).countyid)) {
					isgroup = true;

					// 添加到此分组
					List<Cinema> content = mGroups.get(j).cinemas;
					content.add(cinema);
					break;
				}
			}

			// 不属于已有分组，新建分组
			if (!isgroup) {
				// 创建新分组
				CountyCinema countgroup = new CountyCinema();
				countgroup.countyid = cinema.countyCode;
				countgroup.countyname = cinema.countyName;

				// 加入新分组
				List<Cinema> content = countgroup.cinemas;
				content.add(cinema);

				// 加入过滤结果
				mGroups.add(countgroup);
			}
		}
		
		// When booked cinemas are given, a second pass collects the cinemas with shows whose
		// cinemaId matches any booked one, in the order of the cinemas list; cinemaId must be
		// non-null.
		List<Cinema> orderList = new ArrayList<Cinema>();
		if(orderedLists!=null && !orderedLists.isEmpty()){
			for (int i = 0; i < cinemas.size(); i++) {
				Cinema cinema = cinemas.get(i);
				shows = cinema.films.get(0).shows;
				showUse = shows;

				// 有演出计划的影院才有效
				if (showUse != null && !showUse.isEmpty()) {
					cinema.shows = shows;
				} else {
					continue;
				}
				
				for (int j = 0; j < orderedLists.size(); j++) {
					Cinema order = orderedLists.get(j);
					if (cinema.cinemaId.equals(order.cinemaId)) {
						orderList.add(cinema);
						break;
					}
				}
			}
			// The booked group gets county id "0" and goes first even if nothing matched, and its
			// cinemas also stay in their county groups: c1 in A and c2 in B with c2 booked gives
			// [booked: c2, A: c1, B: c2].
			CountyCinema countgroup = new CountyCinema();
			countgroup.countyid = "0";
			countgroup.countyname = context.getResources().getString(R.string.ordered_cinemas);
			countgroup.cinemas = orderList;
			mGroups.add(0, countgroup);
		}
		return mGroups;
	}
}
