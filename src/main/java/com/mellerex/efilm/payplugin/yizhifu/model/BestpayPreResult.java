package com.mellerex.efilm.payplugin.yizhifu.model;

import com.mellerex.efilm.model.BaseResult;

/**
 * 翼支付信息
 */
public class BestpayPreResult extends BaseResult {
    /**
     * 天翼超市订单号
     */
    public String orderid;
    /**
     * 外部交易流水
     */
    public String partnerorderid;
    /**
     * 商户名称
     */
    public String partnername;
    /**
     * 商户号
     */
    public String partnerid;
    /**
     * 商品名称
     */
    public String goodsname;
    /**
     * 商品数量
     */
    public String goodscount;
    /**
     * 商品编码
     */
    public String productno;
    /**
     * 支付金额
     */
    public String txnamount;
    /**
     * 商品的归属ID
     */
    public String supplyorgcode1;

    /**
     * 外部供应商id商品的归属ID
     */
    public String supplyorgcode2;

    /**
     * 二级供应商id商品的归属ID
     */
    public String supplyorgcode3;

    /**
     * 联系人号码
     */
    public String supplyorgcode4;
    /**
     * 签名
     */
    public String sig;
    /**
     * 评分
     */
    public String rating;

}
