/*
 * Serializable screening entry: show and hall codes, date, time, week, prices as strings, film
 * details and marketing activity tags.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ShowDate implements Serializable {

    private static final long serialVersionUID = 1L;

    public String showCode;
    public String hallCode;
    public String showDate;
    public String showTime;
    public String standPrice;
    public String vipPrice;
    public String hallName;
    public String filmType;
    public String language;
    public String price;
    public String activityId;
    public String filmPk;
    public String filmAttr;

    public String week;

    /**
     * Activity tag whose kind is given by activityTagType below.
     */
    public String activityTag;
    public String activityTagType; // 营销活动
// TagType 0为卖品优惠活动，1为9.9差价补票活动，2.为其他
}
