/*
 * Response model wrapping a list of ShowDate entries.
 */
package com.mellerex.efilm.model;

import java.util.List;

/**
 * <p/>
 * 查询电影的放映日期
 */
public class ShowDatesResult extends BaseResult {

    public List<ShowDate> showDates;
}
