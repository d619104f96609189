/*
 * Extends BaseResult with the delivery address list, which starts empty rather than null.
 */
package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ReceiveAddressResult
 * @Description: 收货地址列表
 */ 
public class ReceiveAddressResult extends BaseResult {  
	public List<ReceiveAddress> addresses= new ArrayList<ReceiveAddress>();// 收货地址
}
