/*
 * Response model wrapping a list of News items.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 获取新闻
 * </p>
 */
public class QryNewsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public List<News> news;

}
