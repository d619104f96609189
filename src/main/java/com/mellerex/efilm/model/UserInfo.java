/*
 * Holds one user's profile in public fields, and is Serializable so Java serialization can write
 * it out whole. Every field, including level, sex and the privacy flags, is kept as a text code
 * rather than a number or boolean. The LEVEL constants give the non-zero level codes to compare
 * userLevel against.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * 功能：用户基本信息
 */
public class UserInfo implements Serializable {
	
	/**
	 * 手机号码
	 */
	public String tel;

	/**
	 * 用户名
	 */
	public String userName;
	
	/**
	 * 用户等级 0普通、1银牌、2金牌、3钻石
	 */
	public String userLevel;
	
	/**
	 * 银牌
	 */
	public static final String LEVEL_SILVER = "1";

	/**
	 * 金牌
	 */
	public static final String LEVEL_GOLD = "2";

	/**
	 * 钻石
	 */
	public static final String LEVEL_DIAMOND = "3";

	/**
	 * 邮箱
	 */
	public String eMail;

	/**
	 * 是否存在密码 true 存在；false 不存在
	 */
	public String existPwd;
	
	/**
	 * 地区编码
	 */
	public String provid;

	
	/**
	 * 城市编码
	 */
	public String cityid;

	public String beginDate;

	public String endDate;

	public String headPic;

	public String birthday;
	
	/**
	 * 邀请码
	 */
	public String inviteCode;
	
	/**
	 * 性别,(0=女,1=男)
	 */
	public String sex;

	/**
	 * 微信号
	 */
	public String weixin;

	/**
	 * 是否需要隐藏手机号(0.隐藏，1.不隐藏)
	 */
	public String phonePrivacy;

	/**
	 * 是否需要隐藏微信号(0.隐藏，1.不隐藏)
	 */
	public String wxPrivacy;

	public UserInfo() {
	}

	@Override
	public String toString() {
		// userLevel and inviteCode are left out of this text, so two objects can print alike while
		// differing in those fields.
		return "UserInfo [tel=" + tel + ", userName=" + userName + ", eMail="
				+ eMail + ", existPwd=" + existPwd + ", provid=" + provid
				+ ", cityid=" + cityid + ", beginDate=" + beginDate
				+ ", endDate=" + endDate + ", headPic=" + headPic
				+ ", birthday=" + birthday + ", sex=" + sex + ", weixin="
				+ weixin + ", phonePrivacy=" + phonePrivacy + ", wxPrivacy="
				+ wxPrivacy + "]";
	}

}
