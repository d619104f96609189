/*
 * Holds references to the type icon, date, content and unread-marker views of one message row.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 消息ViewHolder */
final class MessageViewHolder {
	public ImageView typeIcon;
	public TextView dateText;
	public TextView contentText;
	public ImageView unreadImage;
}
