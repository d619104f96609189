package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 验证优惠券或优惠码返回参数类
 * 
 * */
public class ValidateCoupon extends BaseResult implements Serializable {
	/**
	 * Fixed so serialized instances stay readable after compatible field changes. The amounts
	 * below are kept as strings.
	 */
	private static final long serialVersionUID = -1298778084639550283L;

	// 支付方式
	public String supportPayTypes;

	// 帐户信息
	// payWay参数说明如下：
	// 00 手机支付 01 互联网支付
	// 02预付卡支付 03 找零找赎回 04 神州行预付卡
	// 05手机直充 06 游戏点卡 07 银行卡支付
	public List<Voucher> accountInfos;

	// 帐户扣款优惠劵号
	public String lastCoinAmount;

	// 支付总金额
	public String lastAmount;

	// 状态信息
	public String status;

	// 订单号
	public String orderNo;

}
