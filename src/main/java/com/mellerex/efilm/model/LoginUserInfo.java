/*
 * Serializable holder of the logged-in user's identity, location codes, device number and
 * credentials.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p>
 * 登录用户信息
 * </p>
 */
public class LoginUserInfo implements Serializable  {
	public String userId;
	public String userLevel;
	public String userPhone;
	public String account;
	public String cityCode;
	public String deviceNo;
	public String provCode;
	public String password;

	/**
	 * Builds a one-line string of all eight fields in declaration order; null fields appear as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "LoginUserInfo [userId=" + userId + ", userLevel=" + userLevel
				+ ", userPhone=" + userPhone + ", account=" + account
				+ ", cityCode=" + cityCode + ", deviceNo=" + deviceNo
				+ ", provCode=" + provCode + ", password=" + password + "]";
	}
}
