/*
 * Extends BaseResult with the seat list for seat selection, activity text, pickup and confirmation
 * templates, and third-party channel info.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**  
 * @Description: 选座，查找座位列表
 */
public class SeatListResult extends BaseResult {
	
	public List<Seat> seats;
	
	public String activityWords;
	
	public String gotoPayTempname;//提货模板
	public String gotoPayTempInfo;
	public String confirmPayTempname;//确认模板
	public String confirmPayTempInfo;
	
	//第三方联盟渠道返回相关代码信息
	public String thrdInfo;
}
