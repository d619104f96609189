package com.mellerex.efilm.model;

/**
 * <p>
 * 兑换量素会员结果
 * </p>
 */
public class MemberCodeFlagResult extends BaseResult {

    /**
     * The redemption outcome is a string flag; its values are not defined here.
     */
    public String codeFlag;
}
