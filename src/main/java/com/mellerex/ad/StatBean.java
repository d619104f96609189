/*
 * Holds one statistics event as stored in stattb and sent in reports: ad id, event type, app id,
 * start time, test flag and dynamic content. StatDatabase.query fills it from a row, and
 * buildStatReport reads it back.
 */
package com.mellerex.ad;

public class StatBean {
	private String adId; 
	/**
	 * The event code; StatThread writes only 1 or 2.
	 */
	private int statType;
	private String appId;
	private String startTime;
	private String testFlag;
	private String dynContent;
	
	public String getAdId() {
		return adId;
	}
	public void setStatType(int statType) {
		this.statType = statType;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public int getStatType() {
		return statType;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppId() {
		return appId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setTestFlag(String testFlag) {
		this.testFlag = testFlag;
	}
	public String getTestFlag() {
		return testFlag;
	}
	/**
	 * @param dynContent the dynContent to set
	 */
	public void setDynContent(String dynContent) {
		this.dynContent = dynContent;
	}
	/**
	 * @return the dynContent
	 */
	public String getDynContent() {
		return dynContent;
	}
	
	@Override
	public String toString() {
		
		// dynContent is left out of this text.
		return "StatBean [ad_id=" + adId + ", stat_type=" + statType
				+ ", app_id=" + appId + ", start_time=" + startTime
				+ ", test_flag=" + testFlag + "]";
	} 
}
