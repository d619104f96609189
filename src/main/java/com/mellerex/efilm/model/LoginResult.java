/*
 * Login response that adds session info, system info entries, flash images, a jump url and two
 * flag strings to the inherited result fields.
 */
package com.mellerex.efilm.model;

import com.mellerex.efilm.flash.FlashImg;

import java.util.List;

/**
 * <p>
 * 登录结果
 * </p>
 */
public class LoginResult extends BaseResult {

    public SessionInfo sessionInfo;
    public List<SystemInfo> sysInfos;
    public List<FlashImg> flashImgs;
    public String jumpUrl;
    public String autoFlag;
    public String intercept;
}
