/*
 * Binds vouchers to coupon rows, and the couponType given at construction decides which fields
 * each row shows. Every row gets the voucher id, plus an amount with the number highlighted when
 * the discount is non-zero. The type then chooses the expiry date (types 1 and 3) or the use
 * source and use time (type 2), plus the description. Rows are reused through a VoucherViewHolder2
 * stored in the view tag.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Voucher;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的优惠券适配类
 */
public final class VoucherAdapter2 extends BaseAdapter {

	private List<Voucher> vouchers;

	/** 优惠券类型（1：已领取， 2：已使用， 3：可使用） */
	private int couponType;

	private Activity activity;

	public VoucherAdapter2(Activity activity, int couponType,
			List<Voucher> vouchers) {
		this.activity = activity;
		this.couponType = couponType;
		this.vouchers = vouchers;
	}

	@Override
	public final int getCount() {
		return vouchers.size();
	}

	@Override
	public final Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder2 holder = null;

		if (null == convertView) {
			holder = new VoucherViewHolder2();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.coupon_list_item, null);

			holder.costView = (TextView) convertView.findViewById(R.id.tv_cost);
			holder.couponIdView = (TextView) convertView
					.findViewById(R.id.tv_coupon_id);
			holder.couponTypeView = (TextView) convertView
					.findViewById(R.id.tv_coupon_type);
			holder.couponAreaView = (TextView) convertView
					.findViewById(R.id.tv_coupon_area);
			holder.couponDateView = (TextView) convertView
					.findViewById(R.id.tv_coupon_date);
			convertView.setTag(holder);
		} else {
			holder = (VoucherViewHolder2) convertView.getTag();
		}

		Voucher voucher = vouchers.get(position);

		// The amount is hidden when discountCash is null, empty or exactly "0"; a value such as
		// "0.00" is still shown.
		if (TextUtils.isEmpty(voucher.discountCash) || "0".equals(voucher.discountCash)) { // 额为零不需要显示金额
			holder.costView.setVisibility(View.GONE); // 隐藏显示价格的TextView
		} else {
			holder.costView.setVisibility(View.VISIBLE);
			TextView view = holder.costView;
			String highLightText = voucher.discountCash;
			String value = activity.getString(R.string.yuan);
			
			// Amount first, then the currency string, so for "20" the first two characters are the
			// amount.
			SpannableStringBuilder builder = new SpannableStringBuilder(highLightText+value);
			//设置 金额字体颜色和大小
			Pattern p = Pattern.compile(highLightText.toString());
			Matcher m = p.matcher(builder);
			int moneyStart = 0;
			int moneyEnd = 0;
			while (m.find()) {
				moneyStart = m.start();
				moneyEnd = m.end();
			}
			builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_e09d28)), moneyStart, moneyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Sets the amount to 18 density-independent pixels in the highlight colour, leaving
			// the currency text unstyled.
			builder.setSpan(new AbsoluteSizeSpan(18, true), moneyStart, moneyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			view.setText(builder);
		}

		// The id is inserted into the coupon_id format string.
		holder.couponIdView.setText(activity.getString(R.string.coupon_id,
				voucher.voucherId));

		// Types 1 and 3 bind the same way: expiry date, no use source, and description. Type 2
		// shows the use source through the coupon_use_source format string, the use time and the
		// description. Any other value leaves these three views as the row last had them.
		switch (couponType) {
		case 1:

			String endLife = voucher.endLife;

			if (!TextUtils.isEmpty(endLife)) {
				holder.couponDateView.setText(endLife);
				holder.couponDateView.setVisibility(View.VISIBLE);
			} else {
				holder.couponDateView.setVisibility(View.GONE);
			}

			holder.couponTypeView.setVisibility(View.GONE);

			String voucherDesc = voucher.voucherDesc;

			if (!TextUtils.isEmpty(voucherDesc)) {
				holder.couponAreaView.setVisibility(View.VISIBLE);
				holder.couponAreaView.setText(voucherDesc);
			} else {
				holder.couponAreaView.setVisibility(View.GONE);
				// The text is cleared as well as hidden, here and in the matching branches below.
				holder.couponAreaView.setText("");
			}

			break;
		case 2: // 已使用
			String useSource = voucher.useSource;

			if (!TextUtils.isEmpty(useSource)) {
				holder.couponTypeView.setText(activity.getString(
						R.string.coupon_use_source, useSource));
				holder.couponTypeView.setVisibility(View.VISIBLE);
			} else {
				holder.couponTypeView.setVisibility(View.GONE);
			}

			String useTime = voucher.useTime;

			if (!TextUtils.isEmpty(useTime)) {
				holder.couponDateView.setText(useTime);
				holder.couponDateView.setVisibility(View.VISIBLE);
			} else {
				holder.couponDateView.setVisibility(View.GONE);
			}

			String voucherDesc2 = voucher.voucherDesc;

			if (!TextUtils.isEmpty(voucherDesc2)) {
				holder.couponAreaView.setVisibility(View.VISIBLE);
				holder.couponAreaView.setText(voucherDesc2);
			} else {
				holder.couponAreaView.setVisibility(View.GONE);
				holder.couponAreaView.setText("");
			}
			break;
		case 3: // 可使用
			String endLife2 = voucher.endLife;

			if (!TextUtils.isEmpty(endLife2)) {
				holder.couponDateView.setText(endLife2);
				holder.couponDateView.setVisibility(View.VISIBLE);
			} else {
				holder.couponDateView.setVisibility(View.GONE);
			}

			holder.couponTypeView.setVisibility(View.GONE);

			String voucherDesc3 = voucher.voucherDesc;

			if (!TextUtils.isEmpty(voucherDesc3)) {
				holder.couponAreaView.setVisibility(View.VISIBLE);
				holder.couponAreaView.setText(voucherDesc3);
			} else {
				holder.couponAreaView.setVisibility(View.GONE);
				holder.couponAreaView.setText("");
			}
			break;
		}
		return convertView;
	}
}
