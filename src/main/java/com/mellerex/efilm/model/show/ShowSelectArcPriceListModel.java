package com.mellerex.efilm.model.show;

import com.mellerex.efilm.model.BaseResult;

import java.util.List;

/**
 * @ClassName: ShowSelectArcPriceListModel
 * @Description: 选票 价格列表
 */
public class ShowSelectArcPriceListModel extends BaseResult {

	private static final long serialVersionUID = 1L;

	/**
	 * 各级别多套餐 暂时定义为  1张票   成人票
	 */
	public String pkgInfo="";
	
	/**
	 * Starts null, while pkgInfo starts as an empty string.
	 */
	public List<ShowSelectArcPriceModel> actGrades;
	
	
	public ShowSelectArcPriceListModel(){}
	
}
