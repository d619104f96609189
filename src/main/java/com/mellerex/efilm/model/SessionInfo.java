/*
 * Holds the logged-in session: place codes, key pair strings, session and user identifiers, flags
 * and the login time in last_dt. isOut_time checks that login time for an 18-minute expiry.
 */
package com.mellerex.efilm.model;

import android.text.TextUtils;

import com.mellerex.util.Logger2;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionInfo implements Serializable {
	 
	private static final long serialVersionUID = 8073162298038478742L;
	public String cityCode; 
	public String provCode; 
	public String codeFlag;  
	public String pubKey; //非对称加密-公钥
	public String priKey; //非对称加密-私钥
	public String shareTag; //分享标志  0分享1不分享-选择影片分享,选择影院分享,影片订阅结果分享
	public String sessionId;  
	public String userId; 
	public String deviceNo;  
	public String userLevel;
	public String userType; //用户类型:1总部2影院
	public String canSendVoucher; //是否可以转可赠送(1：可以0:不可以)
	public String userPhone;
	public String hasPwd; //是否有登入密码
	public String last_dt = "";//登录时间
	/**
	 * Returns true unless last_dt parses and at most 18 whole minutes have passed, so an empty or
	 * unparsable value counts as expired. For example, 10:00:00 against 10:18:59 truncates to 18
	 * and gives false, while 10:19:00 gives 19 and true.
	 */
	public boolean isOut_time(){ //判断登录时间是否过期（超过18分钟）
		boolean b = true;
	    try { 
		  	if(!TextUtils.isEmpty(last_dt)) { 
		     // A new formatter is built on each call, and it parses in the default time zone.
		     DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                                
		     Date mydate = new Date(System.currentTimeMillis());
		     Date mydate2 = formatter.parse(last_dt);
		                                                     
		     long day = (mydate.getTime() - mydate2.getTime()) / 1000 / 60;               
		     if(day <= 18)
		    	 b = false; 
		    } 
		} catch (Exception e) {
			Logger2.error("", e.getMessage().toString());
		} 
	    
	    return b;
	}
}
