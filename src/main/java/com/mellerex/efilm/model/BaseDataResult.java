/*
 * Extends BaseResult with global data: the current place as a nested CurPlace, province and tab
 * lists, two web URLs, two film lists, two cinema lists and an urgent notice.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * @ClassName: BaseDataResult
 * @Description: 全局数据
 */
public class BaseDataResult extends BaseResult {
	public CurPlace curPlace;
	public List<Province> provs;
	public List<Tab> tabs;
	public String wapNewsUrl;
	public String wapMovieUrl;
	public static class CurPlace{
		public String provCode;
		public String provName;
		public String cityCode;
		public String cityName; 
	}
	public List<Film> hotFilms,preFilms;
	public List<Cinema> nearCinemas, cinemas; //nearCinemas离我最近的影院
	public UrgentNotice urgentNotice;
}
