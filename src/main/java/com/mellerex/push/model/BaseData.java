/*
 * Serializable base whose public fields carry the app key, user ID and unique ID inherited by
 * ReportMsg and UpdateInfo.
 */
package com.mellerex.push.model;

import java.io.Serializable;

public class BaseData implements Serializable{
	
	private static final long serialVersionUID = 1773022558385239695L;
	
	//特征码
	public String appKey;
	
	//用户ID
	public String userId;
	
	//唯一标示
	public String uniqueId;

}
