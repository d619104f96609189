package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * Activity cycle record; counts, prices and times are all strings, so parse them before comparing
 * or summing.
 */
public class ActCycle implements Serializable {
	public String cycleId;//机型核心ID 
	public String cycleTags[]; //活动标签数组
	public String spCode;//Spcode
	public List<ActTheatres> actTheatres;
	public List<String> discountInfos;
	public String fTitle;//标题
	public String subTitle;//标题2
	public String cycleNums;//活动名额
	public String startTime;//开始时间
	public String endTime;//结束时间
	public String classify;//分类 1：活动专场 2：新版本首发 3：合作活动 4：新专和会员 5：售前活动 6：购票优惠活动 7：首购优惠
	public String regionCode;//County地区名称
	public String lowestPrice;//最低价格
	public String brief;//简介
	public String introduction;//介绍
	public String imgUrl;
	public String wapUrl;//专题地址
	public String guide;//使用指南
	public List<ActContent> actContents;  
	public List<ActViewFile> actViewFiles;
}
