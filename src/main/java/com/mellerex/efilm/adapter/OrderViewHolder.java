/*
 * Caches the views of one order row: five row layouts, an icon, the film name, label and value
 * text pairs for the voucher, show, fourth and fifth rows, a state image and a timer text.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class OrderViewHolder {
	LinearLayout row1Layout, row2Layout, row3Layout, row4Layout, row5Layout;
	ImageView iconView; 
	TextView filmNameView;
	TextView voucherLabelView, voucherValueView;
	TextView showLabelView, showValueView;
	TextView row4LabelView, row4ValueView;
	TextView row5LabelView, row5ValueView;
	ImageView stateView;//订单状态
	TextView leftTimeView;//订单剩余支付时间
}
