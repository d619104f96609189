package com.mellerex.efilm.adapter;

import com.mellerex.efilm.model.LevelProduct;

/**
 * 会员列表项，点击按钮事件接口
 * 
 */
public interface LevelProductClickListener {

	/**
	 * 点击按钮
	 * 
	 * @param product 当前行的商品信息
	 */
	void onProductClick(LevelProduct product);
}
