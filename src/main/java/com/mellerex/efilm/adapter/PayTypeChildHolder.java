/*
 * Groups the views of one payment-method row: its container, RemoteImageView icon, name, discount
 * and description texts, description layout and selection checkbox.
 */
package com.mellerex.efilm.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

/** 支付方式ViewHolder */
final class PayTypeChildHolder {
	public LinearLayout itemLayout;
	public RemoteImageView icon;
	public TextView nameText;
	public TextView discountText;
	public LinearLayout descLayout;
	public TextView descText;
	public CheckBox checkBox;
}
