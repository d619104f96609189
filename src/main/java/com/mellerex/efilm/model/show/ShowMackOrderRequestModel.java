package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * @ClassName: ShowMackOrderRequestModel
 * @Description: 活动预生成订单请求参数
 */
public class ShowMackOrderRequestModel implements Serializable {
	
	/**
	 * Strings default to "" and ticketCount to 0, so a new request holds no nulls.
	 */
	public String spCode = "";
	/**
	 * 选票数
	 */
	public int ticketCount = 0;
	/**
	 * 主活动Id
	 */
	public String cycleId = "";

	/**
	 * 影院ID
	 */
	public String theatreId = "";
	/**
	 * 楼层
	 */
	public String floor = "";
	/**
	 * 场次ID
	 */
	public String showId = "";
	/**
	 * 放映日期
	 */
	public String showDate = "";


	/**
	 * 放映时间
	 */
	public String showTime = "";

	/**
	 * 总金额
	 */
	public String totalPrice = "";

	/**
	 * 座位Id拼接字符串： 用逗号拼接
	 */
	public String seatIdList = "";
	/**
	 * 座位名字拼接字符串： 用逗号拼接
	 */
	public String seatNameList = "";

	public String inceptPhone = "";

	public ShowMackOrderRequestModel() {
	}

}
