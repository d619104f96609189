/*
 * Holds a goods order's detail fields, all as strings.
 */
package com.mellerex.efilm.model;

public class GoodsOrder2 {
	public String id, status, cinemaName, ticketName, exEndTime;
	public String showName, goodsName, payStyle, goodsDes, realPrice, num, cinemaId, goodsCode;
	public String specialAttribute;
}
