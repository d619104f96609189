/*
 * Groups the views of one payment-method group row: container, RemoteImageView icon, name,
 * discount and description texts, description layout, checkbox and an arrow image that
 * PayTypeChildHolder lacks.
 */
package com.mellerex.efilm.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

/** 支付方式ViewHolder */
final class PayTypeGroupHolder {
	public LinearLayout itemLayout;
	public RemoteImageView icon;
	public TextView nameText;
	public TextView discountText;
	public LinearLayout descLayout;
	public TextView descText;
	public CheckBox checkBox;
	public ImageView arrowIcon;
}
