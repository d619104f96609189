package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * 订单item
 */
public class ShowOrderModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderNo = "";//(orderNo    订单编号:string),
    public String spCode = "";//(spCode     渠道(期次)编码:string),
    public String theatreId = "";//(theatreId  影院ID:string),
    public String threatreName = "";//(threatreName影院名称:string),
    public String cycleId = "";//(cycleId    期次ID:string),
    public String cycleName = "";//(cycleName  期次名称:string),
    public String showId = "";//(showId     场次ID:string),
    public String showDate = "";//(showDate   场次日期:string),
    public String showTime = "";//(showTime   场次时间:string),
    /**
     * Unlike its neighbours, showDay carries no note; it defaults to "" like the rest.
     */
    public String showDay = "";
    /**
     * state is a numeric code kept as text, e.g. "11" awaiting payment or "23" awaiting ticket
     * issue; compare it with equals, never ==.
     */
    public String state = "";//(state      状态:string),not NULL
    //11: 待支付
    //13：待支付转账
    //23：待出票
    //33：已取票
    //43：可退票
    //待支付、待出票、已出票、可退票、已退票(已过期)、待支付转账、等过期)
    public int ticketCount = 0;//(ticketCount票数:int),
    public String deadLine = "";//(deadLine   取票截止时间:string),
    public String orderTime = "";//(orderTime  下单时间:string),
    public String electronicCode = "";//(electronicCode电子票号:string)
    public String showName = "";//(showName 演出名称:string)
}
