package com.mellerex.efilm.model;

import java.util.List;

public class AddVoucherResult extends BaseResult {
	public String cost;
	//优惠券面额
	public String validDate;
	//优惠券有效期
	public String voucherDesc;
	//优惠券描述
	public String voucherName;
	//优惠券名称
	public String useScope;//享受票价，代金券限制字段
	//优惠券使用范围
	public List<VoucherCoupon> coupons;
	//优惠券列表，type是互斥的
	
	public int type;//0 非代金券 1 通用代金券 2 套票代金券
}
