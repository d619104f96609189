package com.mellerex.efilm.voucher;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one voucher row of VoucherAdapter.
 */
public final class ChildHolder {
	public ImageView circleView;
	public TextView typeView;
	public TextView duiView;
	public TextView couponIdView;
	public TextView couponTypeView;
	public TextView couponDateView;
	public CheckBox checkBox;
	public LinearLayout layout;

	final VoucherAdapter adapter;

	public ChildHolder(VoucherAdapter adapter) {
		this.adapter = adapter;
	}
}
