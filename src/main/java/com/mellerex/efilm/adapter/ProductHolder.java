/*
 * Keeps the name, value, amount and background widgets of one product row so that ProductAdapter
 * can reuse them on recycled views.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @description：商品列表Holder
 */
final class ProductHolder {

	/**
	 * 名称显示控件
	 */
	TextView nameText;

	/**
	 * 面值显示控件
	 */
	TextView valueText;

	/**
	 * 背景控件
	 */
	LinearLayout background;

	/**
	 * 积分数量显示控件
	 */
	TextView amountText;

	/**
	 * Set once in the constructor; nothing here reads it.
	 */
	final ProductAdapter adapter;

	/**
	 * @description：构造一个新实例
	 * @param adapter
	 */
	ProductHolder(ProductAdapter adapter) {
		this.adapter = adapter;
	}
}
