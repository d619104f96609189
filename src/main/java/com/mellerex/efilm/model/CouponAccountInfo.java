package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * One coupon account of a pay reply (PayOrderResult.accountInfos); no caller reads its fields.
 */
public class CouponAccountInfo implements Serializable {
	public String account;
	public String amount;
}
