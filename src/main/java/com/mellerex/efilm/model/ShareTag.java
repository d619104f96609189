/*
 * Response carrying a share tag together with the user id.
 */
package com.mellerex.efilm.model;

/**
 * 兑换量素会员的分享码
 */
public class ShareTag extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String shareTag;
    public String userId;

}
