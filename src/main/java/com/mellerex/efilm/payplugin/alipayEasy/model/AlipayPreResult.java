/*
 * Carries the result of the Alipay pre-payment request as public String fields on top of
 * BaseResult; AliWapEncodeTask asks CinemaApi.requestCinema to return this type.
 */
package com.mellerex.efilm.payplugin.alipayEasy.model;

import com.mellerex.efilm.model.BaseResult;

/**
 *支付宝预支付请求结果
 *
 */
public class AlipayPreResult extends BaseResult{

    public String orderNo;
    public String payOrderNo; //订单号
    public String amount;           //金额
    public String notify_url;
    public String PartnerID;        //合作者id
    public String PartnerPrivKey;   //商户私钥
    public String AlipayPubKey;     //支付宝公钥
    public String SellerID;         //签约支付宝号
    public String MD5_KEY;          //约定私钥

}
