package com.mellerex.efilm.model;

import java.io.Serializable;

//收货地址 
public class ReceiveAddress implements Serializable{	
	public String cityCode;  //市
	public String provCode; //省
	public String areaCode;  //地区 
	public String name;   //名字 
	public String addressId;  //核心ID
	public String addressInfo; //详细地址
	public String isDefault; //1为默认地址
	public String identification;//身份证号
	public String tel; //电话 
	/**
	 * deliveryPrice is a string; parse it before adding it to an order total.
	 */
	public String deliveryPrice;
}
