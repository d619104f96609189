/*
 * Payment response with a redirect address and a type telling how that address is to be used.
 */
package com.mellerex.efilm.model;

/**
 * <p>
 * 电信支付需要返回的字段值
 * </p>
 */
public class RedirectPayResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String req_url; // 跳转提交电信地址
    public String type; // 区分是跳转提交电信（1），还是下单接口返回的参数（2）

}
