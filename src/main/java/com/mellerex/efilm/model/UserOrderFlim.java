/*
 * Response carrying OrderFlim entries. The list starts empty, so reading it before it is filled
 * gives no null.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 用户未消费的预告片接口
public class UserOrderFlim extends BaseResult implements Serializable {

	public List<OrderFlim> listFileNews = new ArrayList<OrderFlim>();

}
