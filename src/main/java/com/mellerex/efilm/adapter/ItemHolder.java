/*
 * Keeps the layout, poster, thumbnail, cover and text widgets of one row for an
 * ActivityListAdapter; the constructor sets only the adapter, so the adapter code fills the widget
 * fields.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

/**
 * @description：列表项Holder
 */
final class ItemHolder {

	/**
	 * Root layout of the row.
	 */
	LinearLayout layout;

	/**
	 * 海报显示控件
	 */
	RemoteImageView poster;

	/**
	 * 名称显示控件
	 */
	TextView nameText;

	/**
	 * 价格显示控件
	 */
	TextView priceText;

	/**
	 * 信息显示控件
	 */
	TextView infoText;

	/**
	 * 图像显示控件
	 */
	RemoteImageView thumb;

	/**
	 * 蒙层显示控件
	 */
	ImageView coverImage;

	/**
	 * Set once in the constructor; nothing here reads it.
	 */
	final ActivityListAdapter adapter;

	/**
	 * @description：构造方法
	 * @param adapter
	 */
	ItemHolder(ActivityListAdapter adapter) {
		this.adapter = adapter;
	}
}
