package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 支付升级优惠
 */
public class PayType  implements Serializable{
	private static final long serialVersionUID = -507957573876910668L;
	public String payTypeCode; //支付方式
	public String payTypeName; //支付方式
	public String discountInfo; //支付方式
	public String payType; //支付方式
	public String payTypeDes, payTypeImg; 
	public String pPayTypeCode;  //父标签，如果有这个就是子标签，没有则是父标签
	public String frequency;  //频率
	public String couponUseable;  //是否可以使用代金券,1可以，0不可以
	public String couponWords;  //是否可以使用代金券的提示语
	public String payTag; //支付标签
	/**
	 * Defaults to "0" so that a missing discount still parses as a number.
	 */
	public String discountValue = "0"; //折扣金额
	public String activityPrice; //活动支付金额
	public String goodsActivityPrice; //卖品支付金额
	public String goodsDiscountValue;  //卖品的
	public String goodsDiscountInfo;  //卖品提示语
	public String activityPriceCopy;//对象copy出来的 作为备份
	public String orderIndex;
	public String discountValueCopy; //对象copy出来的 作为备份
	/**
	 * Recursive, since children are PayType too, so code walking the list may meet nested levels.
	 */
	public List<PayType> subTypes;
	public String bankId;
	 
}
