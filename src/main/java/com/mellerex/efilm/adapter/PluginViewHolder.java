/*
 * Holds references to one extension-list item's title text, divider image and the layout named
 * emptyLayout.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 模块扩展集合项ViewHolder */
final class PluginViewHolder {
	public TextView titleText;
	public ImageView divider;
	public LinearLayout emptyLayout;
}
