/*
 * Holds booking and seat details as private string fields with no getters or setters, so only
 * reflection can read or fill them. Unlike most results here, it does not extend BaseResult.
 */
package com.mellerex.efilm.model;

/**
 * 万达选座结果
 * 
 */
public class WandaSeatResult {

	private String orderId;
	private String orderTime;

	private String seatNum;
	private String showId;
	private String cinemaId;
	private String cinemaName;
	private String hallId;
	private String hallName;
	private String filmId;
	private String filmName;
	private String filmPk;
	private String seats;

	private String bookingId;
	private String totalMoney;
	private String bookingFee;
	private String ticketPrices;
	private String payStatus;

	private String goods;
	private String sendTimes;

	private String sign;
	private String snid;
	private String changePassword;
	private String sendTime;
	private String remark;
	private String mobileNo;
	private String sellPrice;
	private String showTime;
	private String showDate;
	private String userCode;
	private String step;
}
