/*
 * Keeps the name, date and avatar widgets of one invite row so that InviteAdapter can reuse them
 * when a row view is recycled.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

import com.mellerex.efilm.view.CircleImageView;

/**
 * @description：推荐好友Holder
 */
final class InviteHolder {

	/**
	 * 名称显示控件
	 */
	TextView nameText;

	/**
	 * 日期显示控件
	 */
	TextView dateText;

	/**
	 * 头像显示控件
	 */
	CircleImageView avatar;

	/**
	 * Set once in the constructor; nothing here reads it.
	 */
	final InviteAdapter adapter;

	/**
	 * @description：构造单元
	 * @param adapter
	 */
	InviteHolder(InviteAdapter adapter) {
		this.adapter = adapter;
	}
}
