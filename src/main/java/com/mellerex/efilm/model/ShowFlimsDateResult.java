/*
 * Response holding the current show date, the selectable show dates, film attributes, cinemas and
 * a date warning text.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 根据电影Id获取影院信息
 * </p>
 */
public class ShowFlimsDateResult extends BaseResult implements Serializable {

    public String showDate;
    public List<ShowDate2> showDates;//展示日期显示
    public String filmAttrs;
    public List<Cinema> cinemas;
    public String showDateWarnInfo;//过络提醒

}
