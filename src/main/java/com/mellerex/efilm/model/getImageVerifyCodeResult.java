/*
 * Result holder extending BaseResult with an image verification-code address and two flag strings.
 */
package com.mellerex.efilm.model;

public class getImageVerifyCodeResult extends BaseResult{

    /**
     * 验证码图片的完整地址
     */
    public String imageVerifyCodeUrl;

    /**
     * 1：需要， 0不需要
     */
    public String warnType;

    /**
     * 1：需要，0不需要
     */
    public String isNeed;
}
