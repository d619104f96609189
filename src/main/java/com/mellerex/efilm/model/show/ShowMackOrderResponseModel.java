/*
 * Response to creating an order: the order, the locked seats, the offered pay types and a reminder
 * text.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.util.List;

/**
 * @ClassName: ShowMackOrderResponseModel
 * @Description: 订单生成返回参数
 */
public class ShowMackOrderResponseModel extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单信息
	 */
	public ShowMackOrderContentModel order;

	public List<ShowMackOrderSeatModel> actSeats;

	public List<ShowPayWayEntity> payTypes;

	/**
	 * Starts as empty text, while the list and order fields start null.
	 */
	public String reminder = "";

	public ShowMackOrderResponseModel() {
	}

}
