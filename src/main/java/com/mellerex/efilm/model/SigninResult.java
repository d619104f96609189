package com.mellerex.efilm.model;

/**
 * <p/>
 * 注册结果
 * </p>
 */
public class SigninResult extends BaseResult {

    /**
     * Only the new userId; the status fields come from BaseResult.
     */
    public String userId;
}
