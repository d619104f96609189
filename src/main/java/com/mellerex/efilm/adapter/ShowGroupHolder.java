/*
 * Keeps the time, hall, language and film attribute widgets of one show row so that ShowAdapter
 * can reuse them.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

/**
 * 电影场次
 */
final class ShowGroupHolder {

	/**
	 * 场次时间显示控件
	 */
	TextView showTimeText;

	/**
	 * 影厅名称显示控件
	 */
	TextView hallText;

	/**
	 * 语言显示控件
	 */
	TextView languageText;

	/**
	 * 影片属性显示控件
	 */
	TextView filmAttrText;

	/**
	 * Set once in the constructor.
	 */
	final ShowAdapter adapter;

	/**
	 * @description：构造一个新实例
	 * @param adapter
	 */
	ShowGroupHolder(ShowAdapter adapter) {
		this.adapter = adapter;
	}
}
