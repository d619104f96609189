/*
 * Holds one voucher's type, validity, account, status and order binding. It adds int constants for
 * status and type codes and a helper that maps a string type code to a display name.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class Voucher implements Serializable {
	public static final int STATUS_USEABLE = 1;
	public static final int STATUS_USED = 2;
	public static final int STATUS_OTHER = 3;
	/**
	 * getNameFromTYPE names only codes 1, 2, 3, 11 and 12; codes 5, 13 and 25 fall to its default.
	 */
	public static final int TYPE_COUPON = 1;
	public static final int TYPE_VOUCHER_1 = 2;
	public static final int TYPE_BUSINESS_VOUCHER = 3;
	public static final int TYPE_VOUCHER_2 = 11;
	public static final int TYPE_VOUCHER_3 = 12;
	public static final int TYPE_COUPON_AND_BUSINESS_VOUCHER = 13;
	public static final int TYPE_GENERAL_VOUCHER = 5;
	public static final int TYPE_VOUCHER_AND_GENERAL_VOUCHER = 25;

    private static final long serialVersionUID = 7954828443408253954L;
    public String bussType;//0.卖品(F是为了排序)
    public int type; // 0 非代金券 ; 1 通用代金券 ; 2 套票代金券
    public String discountCash;//不使用券，需要优惠的金额
    public String account;//使用账户
    public String password;//使用密码	
    public String validDateFrom;//有效期起始日
    public String validDateTo;//有效期截止日
    public String supportPayTypes;//手机支付显示类型
    public String areaNum; //座位信息
    public String useTime; //使用时间
    public String voucherId; //代金券ID
    public String voucherName; //代金券名称
    public String voucherDesc; //代金券描述
    public String cost; //票价价格
    public String reason; //使用原因
    public String useStatus; //使用状态,0 代金券未使用，1.代金券已使用,2.代金券已失效
    public String useStatusDesc;//使用状态显示
    public String orderId;//绑定的订单id
    public String accountType;//账号类型
    public String status;//状态
    public String useLife;//使用状态生命周期 --0：代表未绑定到订单 --1：绑定到了订单
    public String startLife;//状态生命周期起始时间
    public String endLife;//状态生命周期结束时间
    public String useScope;//口碑券
    public String useSource;//券来源  0 代表通过口令兑换获取  1 代表通过激活码获取
    /**
     * Selection state, false until set.
     */
    public boolean isCheck = false;

    /**
     * Takes the code as text, so an int constant must be converted first. For example,
     * String.valueOf(TYPE_VOUCHER_2) gives "11", which maps to the same name as "2" and "12". A
     * null code or any other code, such as "13", returns the fallback text.
     */
    public static String getNameFromTYPE(String type) {
    	String str = "";
    	if("1".equals(type)) {
    		str = "抵用券";
    	} else if("2".equals(type) || "11".equals(type) || "12".equals(type)) {
    		str = "兑换券";
    	} else if("3".equals(type)) {
    		str = "商企券";
    	} else {
    		str = "您的个人中心";
    	}
    	return str;    	
    }
}
