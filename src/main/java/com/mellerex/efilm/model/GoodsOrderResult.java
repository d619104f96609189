/*
 * Extends BaseResult with a goods order's ID, prices, count, payment types, voucher prices,
 * payment hint and remaining time.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**  
 * @Description: 获取卖品跳转的地址
 */
public class GoodsOrderResult extends BaseResult{ 
	public String deliveryPrice;
	public String orderId;
	public String orderPrice;//订单价格
	public String goodsUnitPrice;
	public String count;
	
	public List<PayType> payTypes;
	public List<Order.VoucherPrice> voucherPrices;
	public String payBackTips;
	
	public int leftTime;
	
}
