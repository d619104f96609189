/*
 * Serializable value holder for one voucher coupon; every field is a public String with no logic,
 * so callers read and assign members directly.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * 代金券实体
 *
 */

public class VoucherCoupon implements Serializable{

    /**
     * Fixed serialization ID keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 7954828443408253954L;
    /** 代金券类型:默认 **/
    public String type;
    /** 代金券id **/
    public String voucherId;
    /** 代金券名称 **/
    public String voucherName;
    /** 面值 **/
    public String discountCash;
    /** 失效时间 **/
    public String endLife;
    /** 代金券密码 **/
    public String password;
    /** 使用状态 **/
    public String useStatus;
    /** 使用流程 **/
    public String useScope;
    /** 业务说明 **/
    public String voucherDesc;
    /** 订单可用 **/
    public String canBeUse;

    public String useStatusDesc;
}
