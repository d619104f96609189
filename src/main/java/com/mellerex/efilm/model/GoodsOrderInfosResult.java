/*
 * Extends BaseResult with a total count and an initially empty goods order list.
 */
package com.mellerex.efilm.model;

import java.util.ArrayList;
import java.util.List;

/**  
 * @Description: 我的卖品订单
 */
public class GoodsOrderInfosResult extends BaseResult { 
	public String totalCount;
	public List<GoodsOrder> goodsOrders = new ArrayList<GoodsOrder>();
}
