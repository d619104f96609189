/*
 * Extends BaseResult with share type, URL, image, content, title and the order number.
 */
package com.mellerex.efilm.model;

/**  
 * @Description: 拼红包
 */
public class ShareHongbaoResult extends BaseResult{

	public String type;
	
	public String shareUrl;
	
	public String imgUrl;
	
	public String content;
	
	public String title;
	
	//订单号
	public String orderNo;
}
