package com.mellerex.efilm.adapter;

import android.widget.TextView;

/**
 * 优惠券UI列表的viewholder
 */
final class VoucherViewHolder2 {
	/**
	 * Filled once per inflated row by VoucherAdapter2 and kept as the row tag.
	 */
	TextView costView; // 优惠券的费用
	TextView couponIdView; // 优惠券的编号
	TextView couponTypeView; // 优惠券的使用来源
	TextView couponAreaView; // 优惠券说明
	TextView couponDateView; // 优惠券的日期
}
