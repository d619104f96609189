package com.mellerex.efilm.model;

public class PayStatus extends BaseResult {

    /**
     * Status codes are strings, so compare against "1", not the int 1.
     */
    public String orderNo;
    public String status; // 订单状态，1：支付成功 2：支付异常 3: 支付失败
}
