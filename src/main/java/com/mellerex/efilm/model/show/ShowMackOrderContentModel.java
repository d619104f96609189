package com.mellerex.efilm.model.show;

import java.io.Serializable;

/**
 * 订单信息展示的实体类
 *
 */
public class ShowMackOrderContentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as "", so an unset value reads as empty text, not null.
     */
    public String orderNo = "";//(orderNo   订单编号:string),
    public String cycleName = "";//(cycleName 期次名称:string),
    public String threatreName = "";//(threatreName 影院名称:string),
    public String showDate = "";//(showDate   场次日期:string),
    public String showTime = "";//(showTime   场次时间:string),
    public String totalPrice = "";//(totalPrice 总价(含排期费):string),
    public String fTitle = "";//(fTitle      片名:string),
    public String showDay = "";//(showDay    放映日期:string)
    /**
     * actPayPrice is text such as "0.00"; parse it before any arithmetic.
     */
    public String actPayPrice = "";//(actPayPrice:string;//(实付金额: 0.00
}
