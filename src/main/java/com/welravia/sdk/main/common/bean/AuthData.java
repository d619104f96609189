/*
 * Public-field holder for a token, its expiry, app id, secret key and an AuthListBean list;
 * nothing sets them here.
 */
package com.welravia.sdk.main.common.bean;

import java.util.ArrayList;

/**
 * 授权码实体类
 * 
 */
public class AuthData {
	/**
	 * 授权accessToken
	 */
	public String token;
	
	/**
	 * 授权Token有效期
	 */
	public String expireTime;
	
	/**
	 * 商家key
	 */	
	public String appId;
	/**
	 * 商家密钥
	 */
	public String secretKey;
	
	public ArrayList<AuthListBean> authList;
}
