/*
 * Serializable holder bundling a submitted show order, its chosen seats and an attached goods
 * order.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.GoodsOrder;

import java.io.Serializable;
import java.util.List;

/**
 * 用户填写订单信息后的提交实体。
 *
 */
public class ShowOrderCommitOkModel implements Serializable {


    public ShowMackOrderContentModel order;
    public List<ShowMackOrderSeatModel> actSeats;
    public GoodsOrder goodOrder;
}
