/*
 * Keeps the icon and description widgets of one member level row for MemberLevelAdapter.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class MemberLevelHolder {

	/**
	 * 期限显示控件
	 */
	RemoteImageView icon;

	/**
	 * 描述显示控件
	 */
	TextView descText;

	/**
	 * Set once in the constructor.
	 */
	final MemberLevelAdapter adapter;

	MemberLevelHolder(MemberLevelAdapter adapter) {
		this.adapter = adapter;
	}
}
