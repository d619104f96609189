/*
 * Keeps the widgets of one row in a news list together with the adapter that owns the row; the
 * constructor sets only the adapter, so other same-package code fills the widget fields.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

/**
 * @description：资讯列表Holder
 */
public final class ActivityInfoHolder {

	ImageView coverImage;

	TextView titleText;

	RemoteImageView picImage;

	TextView timeText;

	LinearLayout newsListLayout;

	final ActivityInfoAdapter adapter;

	/**
	 * @description：构造一个新的实例
	 * @param adapter
	 */
	public ActivityInfoHolder(ActivityInfoAdapter adapter) {
		this.adapter = adapter;
	}
}
