/*
 * Payment response combining the provider's order, ticket and voucher codes with the client order
 * key, an image link, a status, the voucher value and coupon account entries.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p>
 * 分销支付订单需要返回的字段值
 * </p>
 */
public class PayOrderResult extends BaseResult {

    public String spOrderNo; // sp方返回的orderno
    public String spTicketNo; // sp方返回的取票号
    public String orderNo; // 客户端请求支付时的key
    public String spValidCode; // sp方返回的电子券号
    public String imageUrl;
    public String status;//又网购发售的券当status=1时，表示收到支付成功码
    public String voucherValue;
    public List<CouponAccountInfo> accountInfos;
}
