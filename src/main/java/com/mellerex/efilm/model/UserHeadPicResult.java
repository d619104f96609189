/*
 * Response returning the user's head picture after it is changed.
 */
package com.mellerex.efilm.model;

/**
 * <p/>
 * 获取修改头像返回的结果
 */
public class UserHeadPicResult extends BaseResult {

    public String headPic;
}
