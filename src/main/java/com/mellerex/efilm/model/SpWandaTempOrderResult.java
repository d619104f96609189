/*
 * Response carrying a provider order's details as strings: snid, cinema, film, show date and time,
 * phone, hall, unit and total price, and seats.
 */
package com.mellerex.efilm.model;

/**
 * <p/>
 * 获取sp方订单数据
 * </p>
 */
public class SpWandaTempOrderResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String snid;
    public String cinemaname;
    public String filmname;
    public String showdate;
    public String showtime;
    public String userphone;
    public String hallid;
    public String hallname;
    public String unitprice;
    public String totalprice;
    public String seats;

}
