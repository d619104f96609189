/*
 * Serializable category tag with id, enName and a status string.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p>
 * 分类标签
 * </p>
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id; // 电影标签
    public String enName;
    public String status; // 0正常标签,1热门标签
}
