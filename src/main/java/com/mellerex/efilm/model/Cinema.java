package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

//影院列表
public class Cinema implements Serializable
{
	private static final long serialVersionUID = -1884003073451139420L;
	public String cinemaId;//影院核心ID
	public String cinemaName;//影院名称
	public String cinemaCode;//影院Code
	public String distance;//距离
	public String lowestPrice;//最低价
	public String address;//地址
	public String contactTel;//联系电话
	/**
	 * Coordinates arrive as strings; parse them to numbers before any distance calculation.
	 */
	public String latitude;//纬线
	public String longitude;//经线
	public String spCode;//Spcode
	public List<ActivityTag> activityTags;
	public List<Facility> facilitys;//设施信息
	/**
	 * Flag fields default to the string "0", so an unset flag reads as off rather than null.
	 */
	public String isRecomend = "0";//1是推荐，0不推荐
	public String isHot = "0";//是否热门
	public String imgUrl;
	public String isHaveGoods;
	public String description;
	public String pywhole, pyfirst;
	public String isClosest = "0"; //是否最近影院，1是最近，0是不是最近
	public String isHaveBeen = "0"; //1是已选影院，0不是已选影院
	public String hallCount;//放映厅数量
	public String csContactTel; // 服务热线
	public String cinemaLinkId; // 影院链接ID
	public String countyCode, countyName; // 行政区
	public String partitionAble;//是否可以选座
	public String glasses;//是否有3D眼镜
	/**
	 * Film and Show both implement Serializable, so these lists can be written along with the
	 * cinema.
	 */
	public List<Film> films;
	public List<Show> shows;
	public String path;
	public String prompt; //选座提示
	public String noticeContent; //急告提示
	
	public List<CinemaTag> cinemaTags;
	public String addrUrl;//影院地址url
	public String atmPosition;//atm机位置:a.没有atm机   b.一楼入口处    c.二楼入口处   d.三楼入口处 
	public String atmPositionUrl; //atm位置url
	
	public String refundFlag;
	public String refundInfo;
	public String ticketWay; //1购票，2选座购票
	public String childDiscount;//影院儿童 上座率
	public String mall;//商城名称
	public String presaleTime;//预售时间 ,
	public String cinemaFlatUrl;
	public String dicountInfo;//头条
	public String parkInfo;
	public String gotoPayTempname;//提货模板
	public String gotoPayTempInfo;
	public String confirmPayTempname;//确认模板
	public String confirmPayTempInfo;
	
	/**
	 * Kept Serializable because Cinema is, and serialising activityTags writes every element too.
	 */
	public static class ActivityTag implements Serializable { 
		public String activityTag;//活动标签名称
	}
	
	/**
	 * Also Serializable, for the same reason, through facilitys.
	 */
	public static class Facility implements Serializable { 
		public String iconId;//图标ID
		public String iconName;//图标名称
		public String iconUrl;//图标网址
		public String smallIconUrl;//小图标：座位相关图标小图标
	}
}
