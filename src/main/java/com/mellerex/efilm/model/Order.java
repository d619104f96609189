package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

 /**
 * @ClassName: Order
 * @Description: 订单
 */
public class Order implements Serializable{
	public String ticketsSMS; //短信取票号
	//免费次数
	public String priceNum;
	//3D代金券数量
	public String voucher3DCount;
	//支付方式，1为用户已确认从地面窗口领取，2为需要从自助机领票
	public String payType;
	//价格
	public String price;
	//影院ID
	public String cinemaId;
	//地面窗口取票有效期，yyyy-MM-dd HH:mm:ss
	public String takeGuard;
	//业务类型
	public String busiType;
	//消费金额
	public String money;
	//总票数
	public String ticketCount;
	//是否有优惠券，1：有，2：否
	public String couponNum;
	//订单状态
	public String state;
	//订单价格
	public String orderPrice;
	//标识卖品订单状态
	public String stateDescribe;
	//优惠券
	public String voucherValue; 
	//侧面
	public String seatCross;
	//单票价格
	public String seatPrice;
	/**
	 * Several price fields sit side by side; all are strings and must be parsed before any
	 * arithmetic.
	 */
	public String singlePrice;
	public String standPrice;
	public String totalPrice;
	//影厅
	public String hallName;
	//放映日期
	public String showDate;
	//放映ID
	public String showCode;
	//商品名称
	public String goodsname;
	//订单号
	public String orderNo;
	//电影名
	public String filmName;
	public String filmImg;
	//提供商
	public String provider;
	//时间
	public String showTime;
	//语言
	public String language;
	//运营商电话
	public String providerTel;
	//实际支付总金额
	public String lastAmount;
	//卖品ID
	public String goodsOrderNo;
	public String goodsOrderPrice;
	//卖品个数
	public String goodscount;
	//支付的币数
	public String coinPrice;
	//电影ID
	public String filmId;
	//电影详情
	public Film film;
	//影院名称
	public String cinemaName;
	//片型
	public String filmType;
	//图片
	public String imageUrl;
	//影院ID
	public String cinemaCode;
	//影院ID
	public String cinemaLinkId;
	//Spcode
	public String spCode;
	//绑定手机号
	public String inceptPhone;
	//活动订单金额
	public String actOrderPrice;
	//座位code
	public String seatIds;
	//座位区域
	public String sectionId;
	//标识
	public String msg;
	//标识
	public String resultCode;
	/**
	 * Elements are Order.Ticket, not OrderDto.Ticket, whose row and column fields are named
	 * differently.
	 */
	public List<Ticket> tickets;
	
	//活动支付
	public String actOrderNo;
	public String actShowName;
	public String actShowDate;
	public String actName;
	/**
	 * Plain int, so it reads 0 when the source omits it.
	 */
	public int leftTime;
	//提货模板
	public String gotoPayTempname;
	public String gotoPayTempInfo;
	public String confirmPayTempname;
	public String confirmPayTempInfo;
	
	/**
	 * These start as empty strings, so checks on them need no null guard unless the fields are
	 * reassigned.
	 */
	public String sendType = "";
	public String addressId = "";
	public String ticketPersonName = "", ticketPersonTel = "";
	public String showName = "";
	public String ticketName = "";
	public String payCount; //是否是免费订单，0:免费 ，1不是免费订单
	public String isHaveGoods;
	public String deliveryPrice;
	/**
	 * Also defaults to an empty string, unlike the neighbouring price fields.
	 */
	public String vipPrice = "";
	public String grouponFlag;
	public String payBackTips = "";//支付按钮提示
	public String priceCopy;//原货品的总计价格
	public String lowestPayPrice; //上座率的低消费 
	public String fee;//票是否跟卖品一起支付（“0”为不是，“1”为是）
	public String discountInfo; //头条
	public String originalOrderPrice; //原始定单价
	public String filmAttr; //2D和3D批示
	public String specialAttributeType;
	public List<VoucherPrice> voucherPrices;  
	
	public String goodsDesc;
	public String goodsUnitPrice;
	public String goodsTotalPrice;
	public String goodsExchangeEndDate;
	public String groupVoucherCount;
	public List<ViewFile> viewFiles;
	
	/**
	 * Must stay Serializable because Order writes voucherPrices; GoodsOrder and GoodsOrderResult
	 * reuse this type.
	 */
	public static class VoucherPrice implements Serializable{
		public String type;
		public String count; 
	}
	/**
	 * Serializable for the same reason, through the tickets list.
	 */
	public static class Ticket implements Serializable{
		//行
		public String seatRow;
		//区域
		public String sectionId;
		//座位ID
		public String seatId;
		//列
		public String seatCol;
		//票号
		public String ticketId;
	}
}
