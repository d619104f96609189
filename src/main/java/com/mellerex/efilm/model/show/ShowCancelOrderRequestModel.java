/*
 * Request fields for cancelling an order. All are strings that start as empty text, so none is
 * null before being set.
 */
package com.mellerex.efilm.model.show;

/**
 * 取消订单请求接口
 */
public class ShowCancelOrderRequestModel {

	public String orderNo = "";

	public String ticketCount = "";

	public String threatreId = "";

	public String showId = "";

	public String seatIdList = "";

	public String seatInfoList = "";

	public String spCode = "";

	public ShowCancelOrderRequestModel() {
	}

}
