/*
 * Serializable holder for one splash image: its URL, text, show length, date window, update flag
 * and jump target.
 */
package com.mellerex.efilm.flash;

import java.io.Serializable;

public class FlashImg implements Serializable{
	public String defaultFlag;
	public String imgDesc;
	public String imgUrl;
	public int showLength;
	public String startDate;
	public String updateTime;
	public boolean isUpdate;
	public String endDate;
	public String jumpUrl;
	public FlashImg(){
	}
	
}
