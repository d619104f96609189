/*
 * Extends BaseResult with one GoodsOrder2 carrying the order detail.
 */
package com.mellerex.efilm.model;

/**  
 * @Description: 卖品订单详情
 */
public class GoodsOrderDetailResult extends BaseResult{
	public GoodsOrder2 goodsOrder;
}
