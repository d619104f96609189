/*
 * Extends BaseResult with film subscriptions, each giving phone, node code, film name and
 * subscription time.
 */
package com.mellerex.efilm.model;

import java.util.List;

public class OrderFilmResult extends BaseResult {
	//订阅信息
	public List<OrderFilm> listFileNews;
	
	public static class OrderFilm {
		//手机号
		public String tel;
		//影院编码
		public String nodeCode;
		//影片名称
		public String filmName;
		//订阅时间
		public String orderTime;
	}

}
