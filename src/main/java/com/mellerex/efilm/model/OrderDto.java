package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OrderDto
 * @Description: 订单信息
 */
public class OrderDto  implements Serializable   {
	
	/**
	 * orderNo and spOrderno are separate fields; keep them distinct when mapping.
	 */
	public String orderNo;//订单号 
	public String state;//订单状态
	public String stateDescribe;
	public String cinemaName;  //影院名称
	public String hallName;  //影厅名称 
	public String filmName; //电影名称
	public String imageUrl; //电影图片
	public String showTime; //放映时间
	public String showDate; //放映日期
	public String spTicketNo; //贩售票号。用于换票时使用。 
	public String ticketCount; //总票数 
	public String priceNum; //总票数 
	public String ticketsSMS; //短信取票号
	public String cinemaCode; //影院核心ID
	public String cinemaId;
	public String provider; //提供商
	public String providerTel; //运营商电话
	public String validCode; //票号   
	public String spOrderno; //订单号
	public String money; //抵扣后支付的金额   
	public String voucherValue; //优惠券金额   
	public String fee; //手续费   
	public String price; //订单原价 
	 
	/**
	 * Starts null; its Ticket type is Serializable, so the whole DTO can be written.
	 */
	public List<Ticket> tickets; // 单一电影票，一个订单最多五张电影票
	
    //单一电影票
	public static class Ticket implements Serializable   {
		/**
		 * Named row and col here, while Order.Ticket uses seatRow and seatCol, so mapping between
		 * the two must rename them.
		 */
		public String row; 
		public String sectionId; 
		public String seatId;
		public String col; 
		public String ticketId; 
	}
	 
	
	    
	public String goodsOrderNo;//订单号  
	public String goodsTotalPrice; //订单价格    
		
	 
}
