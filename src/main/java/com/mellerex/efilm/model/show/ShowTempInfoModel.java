/*
 * Keeps the choices made while building an order in one Serializable object. It holds the
 * activity, the chosen show time, the order response, the chosen grades and seats, and a ticket
 * count that starts at 1.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.ActCycle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description 生成预订单时保存临时订单值
 */
public class ShowTempInfoModel implements  Serializable  {
	
	public String temp_youhui="";
	public ActCycle showInfo;
	/**本地自由使用   设定的是场馆名称*/
	public ShowSelectArcTimeModel actTimeShow;
	public  ShowMackOrderResponseModel  mackOrderInfo;

	public ArrayList<ShowSelectArcPriceModel> grades=new ArrayList<ShowSelectArcPriceModel>();
	public ArrayList<ShowSeatIntModel> actSeats=new ArrayList<ShowSeatIntModel>();
	
	public int ticktSize=1;
	public ShowTempInfoModel(){}

	
}
