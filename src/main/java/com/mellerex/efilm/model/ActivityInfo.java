package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * Reply model; field names are the JSON names the server sends.
 */
public class ActivityInfo implements Serializable {
	public String activityId;
	public String title;
	public String description;
	public String startTime;
	public String endTime;
	public String activityTimeDesc;
	public String activityType;
	public String activityUrl;
	public String activityBanner;
	public String website;
	public String imgUrl;
	public String stripeImg;
	public String shareImg;
	public String shareDetail;
	public String areaName;
	public String status;
}
