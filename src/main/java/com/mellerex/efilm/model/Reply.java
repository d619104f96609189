/*
 * Serializable reply to a comment, with text, time, comment id, head picture and reserved user
 * fields.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p>
 * 回复实体
 * </p>
 */
public class Reply implements Serializable {

    public String id;

    public String content;
    public String createTime;

    public String commentId;
    public String headPic;

    /*保留字段*/
    public String usId;
    public String usName;
    public String usTel;

    public String ssId;
    public String ssName;
    public String ssTel;

}
