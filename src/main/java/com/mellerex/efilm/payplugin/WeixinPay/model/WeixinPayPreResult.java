/*
 * Plain result holder for the fields returned when preparing a WeChat payment, on top of a base
 * result.
 */
package com.mellerex.efilm.payplugin.WeixinPay.model;

import com.mellerex.efilm.model.BaseResult;

public class WeixinPayPreResult extends BaseResult{
	
	public String appid;
	public String appkey;
    public String noncestr;
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

}
