package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class Coupon implements Serializable {
	public String orderNo;
	public String amount;
	public String status;
	public String payType;
	public String supportPayTypes;
}
