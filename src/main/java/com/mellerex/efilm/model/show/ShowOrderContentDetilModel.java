package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * 订单详情
 *
 */
public class ShowOrderContentDetilModel implements
        Serializable {

    /**
     * Strings default to "" and ticketCount to 0, so no field is null unless it is assigned null.
     */
    public String orderNo = "";//(orderNo     订单编号:string),
    public String spCode = "";//(spCode      渠道编码:string),
    public String theatreId = "";//(theatreId   影院ID:string),
    public String threatreName = "";//(threatreName 影院名称:string),
    public String cycleId = "";//(cycleId     期次ID:string),
    public String cycleName = "";//(cycleName   期次名称:string),
    public String cycleImg = "";//(cycleImg  	期次图:string),
    public String showId = "";//(showId  	场次ID:string),
    public String showDate = "";//(showDate  	 场次日期:string),
    public String showDay = "";//(showDay		放映日 期:string),
    public String showTime = "";//(showTime  	场次时间:string),
    public String state = "";//(state       状态:string),
    /**
     * ticketCount is the only numeric field; prices here are all strings.
     */
    public int ticketCount = 0;//(ticketCount 票数:int),
    public String deadLine = "";//(deadLine    取票截止时间:string),
    /**
     * orderTime holds either the issue time or the refund time, depending on state.
     */
    public String orderTime = "";//(orderTime   出票时间 or 退票时间:string),
    public String electronicCode = "";//(electronicCode 电子票号:string),
    public String debitRec = "";//(debitRec 应收款:string),
    /**
     * realRec includes the scheduling fee, so it need not equal unitPrice times ticketCount.
     */
    public String realRec = "";//(realRec   实收款(含排期费):string),
    public String takeGuard = "";//(takeGuard 取票码:string),
    public String seatIds = "";//(seatIds  	 座位IDS:string),
    public String seatNames = "";//(seatNames 	座位名称:string),
    public String fTitle = "";//(fTitle      片名:string)
    public String stateDesc = "";//(stateDesc 取票状态说明 :string)
    public String unitPrice = "";//（ 票单价:string）
    public String merchantName = "";///(merchantName 上游合作商:string)
    public String showName = "";//(showName 演出节目名称:string)
    public String ticketName = "";//(ticketName 演出票品名称:string)
    public String sendType = "";//(sendType 票品类型)
    public String expressName = "";//(expressName 快客名称：)
    public String  expressNo = "";//(expressNo  快客单号:)
    public String deliveryPrice = "";//(deliveryPrice:) 快递费用
    public String consignee = "";//(consignee 收货人:)
}
