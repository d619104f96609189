/*
 * Order-list response holding ShowOrderModel entries. The list is null until a response or caller
 * assigns it.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.util.List;

/**
 * @ClassName: ShowOrderListModel
 * @Description: 讯影订单列表返回
 * 
 */
public class ShowOrderListModel extends BaseResult {

	private static final long serialVersionUID = 1L;

	public List<ShowOrderModel> orders;

	public ShowOrderListModel() {
	}

}
