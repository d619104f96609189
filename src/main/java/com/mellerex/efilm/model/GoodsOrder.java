/*
 * Holds one goods order: item, cinema, prices, delivery choice and recipient, voucher prices,
 * payment hints and remaining time.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**  
 * @Description: 卖品订单
 */
public class GoodsOrder implements Serializable {
	/**
	 * Only id starts as an empty string; name starts null.
	 */
	public String name,id = "";
	public String exEndTime, number, cinemaName;
	public String totalPrice, unitPrice; //支付总价，卖品单价
	public String stateDescribe;
	public String cinemaID;
	public String showName, ticketName;
	public String shareFlag;
	public String specialAttribute;
	
	//是否免邮
	public String isPostageFree;
	//送货方式
	public String sendTypes, selectSendType = "";	
	//送的地址
	public String addressId = "";
	public String receivePersonName = "", receivePersonTel = "";
	public String status;
	//运费费用
	public String deliveryPrice;
	//会员套票ID
	public String ticketAddress;
	public String specialAttributeType;
	//活动支付
	public String actPayPrice = "";
	/**
	 * Reuses Order's nested type-and-count pairs.
	 */
	public List<Order.VoucherPrice> voucherPrices;
	
	//最低支付费用
	public String goodsDebPrice;
	
	public String discountInfo;
	public String actVenue;
	/**
	 * An int, so 0 until set.
	 */
	public int leftTime;
	public String payBackTips;
	
	public String payTime; //支付时间, 退款时用
}
