/*
 * Response with a show date, film attributes, a cinema list and a second list of cinemas.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 根据电影Id获取影院信息
 * </p>
 */
public class ShowsResult extends BaseResult {

    public String showDate;
    public String filmAttrs;
    public List<Cinema> cinemas;
    public List<Cinema> latelyCinemas;//最近电影院
}
