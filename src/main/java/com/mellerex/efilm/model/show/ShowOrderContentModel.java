/*
 * Order-detail response wrapping one ShowOrderContentDetilModel in the BaseResult fields. It is
 * null until assigned.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

/**
 * @ClassName: ShowOrderContentModel
 * @Description: 获取订单详情
 */
public class ShowOrderContentModel extends BaseResult { 

	public ShowOrderContentDetilModel order;

	public ShowOrderContentModel() {
	}

}
