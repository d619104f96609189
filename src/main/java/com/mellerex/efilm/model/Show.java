package com.mellerex.efilm.model;

import java.io.Serializable;

//电影排期信息
public class Show implements Serializable {
	public String showCode;//放映编号
	public String showTime;//放映时间(json:showTime)：时分
	public String price;//原价 
	/**
	 * Several fields note a different JSON key; keep each pair together when renaming a field.
	 */
	public String duartion;//电影时长(json:filmLength)
	public String language;//电影语言(json:filmLanguage)
	public String hallName;//影厅名称
	public String filmAttr;//2D和3D批示(json:ff)
	public String hallCode;//影厅code
	public String showDate;//节目上线时间
	public String filmPk;//核心id  
	public String activityId;//活动id(json:hasIntokenetik)
	
	public String activityType;//活动类型（json:intokenetikType） 0优惠 1总包场 2团购 3一元包场
	public String activityTag;//活动标签(json:intokenetikTxt)
	public String ticketTotalPrice;//优惠价
	/**
	 * Original, discounted, vip and stand prices are all strings; parse them before comparing.
	 */
	public String vipPrice; //vip价 
	public String standPrice;
	public String ticketTotalStandPrice;
	public String activityTagType;
	
	//是否限购标识0:没超过1:超过
	public String saleLimitState; 
	
	 
}
