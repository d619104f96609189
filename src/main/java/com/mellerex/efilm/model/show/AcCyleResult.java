/*
 * Response listing orders as ShowOrderContentDetilModel entries. orders stays null until assigned,
 * so check it before iterating.
 */
package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: AcCyleResult
 * @Description: 我的订单列表返回值
 * 
 */
public class AcCyleResult  extends BaseResult implements Serializable {
	public List<ShowOrderContentDetilModel> orders;// 订单列表

}
