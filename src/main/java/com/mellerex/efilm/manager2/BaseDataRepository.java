/*
 * Caches base data (current place, cinemas, nearby cinemas, hot and upcoming films, provinces) in
 * two layers. One layer is an application-wide attribute map for fast reads; the other is a
 * private SharedPreferences file of JSON that outlives the process. saveBaseData writes each piece
 * to both layers, readers try the attribute first and fall back to parsing the JSON, and
 * clearBaseData wipes stored entries and the attribute map. The class also groups cinema lists by
 * county for display, attaching the chosen shows to each cinema.
 */
package com.mellerex.efilm.manager2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseDataResult;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.CountyCinema;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.model.Show;
import com.mellerex.serial.JsonUtil;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据缓存
 */
public class BaseDataRepository {
	private static final String TAG = BaseDataRepository.class.getSimpleName();

	private static BaseDataRepository instance;
	private Context context = null;
	private SharedPreferences preferences = null;

	private BaseDataRepository(Context context) {
		this.context = context;
	}

	private BaseDataRepository() {
	}

	public synchronized static BaseDataRepository getInstance(Context context) {
		if (instance == null) {
			instance = new BaseDataRepository(context);
		}
		return instance;
	}

	/**
	 * Never returns null: a null show list yields an empty list, and an empty attr copies every
	 * show. Otherwise a show is kept only when its filmAttr equals attr ignoring case, so attr
	 * "3d" keeps shows marked "3D" and drops shows with no attribute.
	 */
	private List<Show> filterShowsByAttr(String attr, List<Show> shows) {
		List<Show> nowshows = null;
		if (nowshows == null)
			nowshows = new ArrayList<Show>();

		if (shows != null) {
			// 不过滤
			if (TextUtils.isEmpty(attr)) {
				nowshows.addAll(shows);
			} else {
				for (int i = 0; i < shows.size(); i++) {
					Show show = shows.get(i);
					if (!TextUtils.isEmpty(show.filmAttr) && show.filmAttr.equalsIgnoreCase(attr))
						nowshows.add(show);
				}
			}
		}
		return nowshows;
	}

	/**
	 * 得到基础数据
	 * 
	 */
	public BaseDataResult getBaseData() {
		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		// The memory copy wins; the preferences JSON is parsed only when the attribute is missing,
		// and the parsed result is not put back into memory.
		BaseDataResult data = (BaseDataResult) app.getAttribute("temp_cache_key_basedata");
		if(data == null){
			preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String str = preferences.getString("key_basedata", null);
			data = JsonUtil.fromJson(str, BaseDataResult.class);
		}
		return data;
	}

	/**
	 * 按区域划分影院，并按影片属性过滤场次
	 * 
	 */
	public List<CountyCinema> groupCinemasByCounty(List<Cinema> cinemas, String filmAttr) {
		// Each cinema must have at least one entry in films, because only films.get(0) is read.
		// The cinema's shows field is overwritten with the filtered list, so the input objects are
		// modified.
		List<CountyCinema> count_cinemas = new ArrayList<CountyCinema>();
		int findGroup = 0;
		if (cinemas != null) {
			if(cinemas.size() == 0)
				return count_cinemas;
			for (int i = 0; i < cinemas.size(); i++) {
				findGroup = 0;
				Cinema temp = cinemas.get(i);
				List<Show> nowShows = null;
				List<Show> showInfoList =temp.films.get(0).shows;

				nowShows = filterShowsByAttr(filmAttr, showInfoList);
				// Cinemas left with no matching show are dropped entirely. Groups follow first
				// appearance: cinemas A (county 01), B (02), C (01) give [01: A, C], [02: B].
				if(!nowShows.isEmpty()){
					temp.shows = nowShows;
					for (int j = 0; j < count_cinemas.size(); j++) {
						// Matching calls equals on the cinema's countyCode, so that field must be
						// non-null for every kept cinema.
						if (temp.countyCode.equals(count_cinemas.get(j).countyid)) {
							count_cinemas.get(j).cinemas.add(temp);
							findGroup = 1;
							break;
						}
					}

					if (findGroup == 0) {
						CountyCinema item = new CountyCinema();
						item.countyid = temp.countyCode;
						item.countyname = temp.countyName;
						item.cinemas.add(temp);
						count_cinemas.add(item);
					}
				}
				
			}
		}

		return count_cinemas;
	}

	/***
	 * 按区域划分影院，并将已订座的影院放在首组
	 * 
	 * */
	public List<CountyCinema> groupOrderedCinemas(List<Cinema> cinemas, List<Cinema> ordercinemas) {
		// Unlike groupCinemasByCounty, this returns null rather than an empty list when cinemas is
		// null or empty, so callers must check for null.
		List<CountyCinema> count_cinemas = null;
		int findGroup = 0;
		if (cinemas != null) {
			if(cinemas.size() == 0)
				return count_cinemas;
			if (count_cinemas == null)
				count_cinemas = new ArrayList<CountyCinema>();
			for (int i = 0; i < cinemas.size(); i++) {
				findGroup = 0;
				Cinema temp = cinemas.get(i);
				// Shows come unfiltered from the first film. A cinema without shows is skipped
				// both in the county grouping and in the ordered group below.
				List<Show> nowShows = temp.films.get(0).shows;
				if(nowShows == null || nowShows.isEmpty())
					continue;
				temp.shows = nowShows;
				for (int j = 0; j < count_cinemas.size(); j++) {
					if (temp.countyCode.equals(count_cinemas.get(j).countyid)) {
						count_cinemas.get(j).cinemas.add(temp);
						findGroup = 1;
						break;
					}
				}

				if (findGroup == 0) {
					CountyCinema item = new CountyCinema();
					item.countyid = temp.countyCode;
					item.countyname = temp.countyName;
					item.cinemas.add(temp);
					count_cinemas.add(item);
				}
			}

			// When ordercinemas is null or empty, the result holds only the county groups, with no
			// ordered group.
			List<Cinema> ordercinem = new ArrayList<Cinema>();
			if (ordercinemas == null || ordercinemas.isEmpty())
				return count_cinemas;

			// A cinema is picked when its cinemaId equals any order cinema's id. Picks follow the
			// order of cinemas, not ordercinemas, and picked cinemas also stay in their county
			// group, so they appear twice in the result.
			for (int i = 0; i < cinemas.size(); i++) {
				Cinema temp = cinemas.get(i);
				List<Show> nowShows = temp.films.get(0).shows;
				if(nowShows == null || nowShows.isEmpty())
					continue;
				temp.shows = nowShows;
				for (int j = 0; j < ordercinemas.size(); j++) {
					if (temp.cinemaId.equals(ordercinemas.get(j).cinemaId)) {
						ordercinem.add(temp);
						break;
					}
				}

			}
			// The ordered group has county id "0" and a localized name. It is inserted at index 0
			// even when no cinema matched, which gives an empty first group.
			CountyCinema itemcinem = new CountyCinema();
			itemcinem.countyid = "0";
			itemcinem.countyname = context.getResources().getString(R.string.ordered_cinemas);
			itemcinem.cinemas = ordercinem;
			count_cinemas.add(0,itemcinem);
		}

		return count_cinemas;
	}
	

	/**
	 * 保存基础更新时间
	 * 
	 * @param dateStr
	 */
	public void saveBaseDataDate(String dateStr) {
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		preferences.edit().putString("key_base_data_date", dateStr).commit();
	}

	/**
	 * 清空基础数据
	 * 
	 * @param remainLastCityCode 为true时同时清空当前位置
	 */
	public void clearBaseData(boolean remainLastCityCode) {
		// The keys key_citys and key_near_cinemas, and the base-data date in the personal-info
		// file, are not reset here.
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("key_basedata", null);
		editor.putString("key_current_cinemas", null);
		editor.putString("key_current_hot_film", null);
		editor.putString("key_current_pre_film", null);
		if (remainLastCityCode) {
			editor.putString("key_current_place", null);
		}
		editor.commit();

		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		// Empties the in-memory layer after the commit, so readers fall back to the now-cleared
		// preferences.
		app.clearAttributes();
	}

	/**
	 * 保存基础数据
	 * 
	 * @param baseData
	 */
	public void saveBaseData(boolean needCheckProvs, BaseDataResult baseData) {
		// Each value goes to preferences as JSON and to the attribute store as the object itself,
		// with one commit per key. baseData.curPlace must be non-null, because its fields are read
		// below.
		String baseDataStr = JsonUtil.toJson(baseData);
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
				Context.MODE_PRIVATE);
		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		preferences.edit().putString("key_basedata", baseDataStr).commit();
		app.putAttribute("temp_cache_key_basedata", baseData);
		// Provinces are rewritten only on request; otherwise the previously stored list stays
		// unchanged in both layers.
		if(needCheckProvs){
			String provinceJson = JsonUtil.toJson(baseData.provs);
			preferences.edit().putString("key_citys", provinceJson).commit();
			app.putListAttribute("temp_cache_key_citys", baseData.provs);
		}
		String includePlaceJson = JsonUtil.toJson(baseData.curPlace);
		preferences.edit().putString("key_current_place", includePlaceJson).commit();
		app.putAttribute("temp_cache_key_current_place", baseData.curPlace);

		Province p = new Province();
		p.provName = baseData.curPlace.provName;
		p.provCode = baseData.curPlace.provCode;
		City c = new City();
		c.cityCode =  baseData.curPlace.cityCode;
		c.cityName =  baseData.curPlace.cityName;
		// Also hands the current place to AppPreferences as the last place.
		RepositoryManager.getInstance().getSettingsRepository(context).setLastPlace(baseData.curPlace);

		String curCinemasJson = JsonUtil.toJson(baseData.cinemas);
		Logger2.debug(TAG,"@@...yxt...saveBaseData...curCinemas = "+curCinemasJson);
		preferences.edit().putString("key_current_cinemas", curCinemasJson).commit();
		app.putAttribute("temp_cache_key_current_cinemas", baseData.cinemas);

		String nearCinemasJson = JsonUtil.toJson(baseData.nearCinemas);
		preferences.edit().putString("key_near_cinemas", nearCinemasJson).commit();
		app.putAttribute("temp_cache_key_near_cinemas", baseData.nearCinemas);
		
		String currentHotFilmJson = JsonUtil.toJson(baseData.hotFilms);
		preferences.edit().putString("key_current_hot_film", currentHotFilmJson).commit();
		app.putAttribute("temp_cache_key_current_hot_film", baseData.hotFilms);

		String currentPreFilmJson = JsonUtil.toJson(baseData.preFilms);
		preferences.edit().putString("key_current_pre_film", currentPreFilmJson).commit();
		app.putAttribute("temp_cache_key_current_pre_film", baseData.preFilms);
		
	}

	/**
	 * 获得所有省份城市缓存
	 */
	public List<Province> getProvinces() {
		List<Province> provinceList = null;
		EfilmApplication efilm = EfilmApplication.class.cast(context.getApplicationContext());
		// The memory list is tried first. On a miss, the JSON array is parsed and copied into a
		// new list that is not cached back. Null results when neither layer holds provinces or the
		// stored array is empty.
		provinceList = efilm.getListAttribute("temp_cache_key_citys");
		if(provinceList == null){
			preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String citysJsonStr = preferences.getString("key_citys", null);
			Province[] provinces = JsonUtil.fromJson(citysJsonStr, Province[].class);
			
			if (provinces != null && provinces.length > 0) {
				provinceList = new ArrayList<Province>();
				for (int i = 0; i < provinces.length; i++) {
					provinceList.add(provinces[i]);
				}
			}
		}
		
		return provinceList;
	}
	
	/**
	 * 得到当前获取用户省份城市区县缓存
	 */
	public BaseDataResult.CurPlace getCurPlace() {
		EfilmApplication app = EfilmApplication.class.cast(context.getApplicationContext());
		BaseDataResult.CurPlace curPlace = (BaseDataResult.CurPlace) app.getAttribute("temp_cache_key_current_place");
		// Never returns null: a missing or empty JSON string, or a parse that yields null, gives a
		// blank CurPlace instead. A value read from preferences is not put back into memory.
		if(curPlace == null){
			preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.basedatapreferences",
					Context.MODE_PRIVATE);
			String curPlaceStr = preferences.getString("key_current_place", null);
			if(!TextUtils.isEmpty(curPlaceStr)){
				curPlace = JsonUtil.fromJson(curPlaceStr, BaseDataResult.CurPlace.class);
			}
			if(curPlace == null){
				curPlace = new BaseDataResult.CurPlace();
			}
		}
		return curPlace;
	}

	/**
	 * 得到基础数据更新日期
	 */
	public String  getBaseDataDate() {
		// Returns an empty string when no date was ever saved.
		preferences = context.getSharedPreferences("com.mellerex.efilm.repositories.myinfopreferences", Context.MODE_PRIVATE);
		return preferences.getString("key_base_data_date", "");
	}
}
