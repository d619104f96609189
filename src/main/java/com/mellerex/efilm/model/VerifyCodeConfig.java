package com.mellerex.efilm.model;

/**
 * Extends BaseResult4Pages rather than BaseResult; both flags are string codes.
 */
public class VerifyCodeConfig extends BaseResult4Pages {
	
	//type 区分为默认后台配置(BackendConfig)和为个人配置  1默认后台配置  2个人配置
	public String type;
	
	//zy是否允许不输入验证码 1 判断后台 默认为允许不输入验证码 ，0则后台默认则为不允许不输入验证码
	public String flag;
}
