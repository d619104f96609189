/*
 * Wraps a single UserInfo in the common BaseResult response fields.
 */
package com.mellerex.efilm.model;

/**
 * 个人用户信息
 */
public class UserInfoResult extends BaseResult {
	
	public UserInfo userInfo;

}
