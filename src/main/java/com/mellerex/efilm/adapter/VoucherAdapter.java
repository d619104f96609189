/*
 * Binds vouchers to rows of the voucher list layout. Each row is coloured by the voucher's numeric
 * type, expired vouchers are marked, and the date and scope fields are filled as the mode given at
 * construction chooses. Views are cached in a ViewHolder stored as the row's tag. The list passed
 * in is kept and edited in place: addVoucher puts one voucher first, addVouchers appends, and
 * clear empties it. None of them notifies the view, so the caller must call notifyDataSetChanged.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Voucher;

import java.util.List;

public class VoucherAdapter extends BaseAdapter {
	private List<Voucher> vouchers;
	private Activity activity;
	private int mode;

	public VoucherAdapter(Activity activity, int mode, List<Voucher> vouchers) {
		this.activity = activity;
		this.mode = mode;
		this.vouchers = vouchers;
	}
	
	public Voucher getVoucher(int position) {
		return vouchers.get(position);
	}
	
	public void clear() {
		if (vouchers != null) {
			vouchers.clear();
		}
	}

	public void addVoucher(Voucher voucher) {
		vouchers.add(0, voucher);
	}
	
	public void addVouchers(List<Voucher> vouchers) {
		this.vouchers.addAll(vouchers);
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return getVoucher(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.voucher_list_item, null);
			holder.circleImage = (ImageView) convertView.findViewById(R.id.iv_voucher_circle);
			holder.charDuiText = (TextView) convertView.findViewById(R.id.tv_char_dui);
			holder.duiLayout = (FrameLayout) convertView.findViewById(R.id.fl_dui);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_coupon_title);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_voucher_type);
			holder.couponIdText = (TextView) convertView.findViewById(R.id.tv_coupon_id);
			holder.couponTypeText = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_coupon_date);
			holder.useDateText = (TextView) convertView.findViewById(R.id.tv_coupon_usedate);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Voucher voucher = vouchers.get(position);
		// Types 2, 11 and 12 share the first colour scheme; type 5 uses the second and clears the
		// circle image.
		if (2 == voucher.type || 11 == voucher.type || 12 == voucher.type) {
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_1);
			holder.circleImage.setImageResource(R.drawable.circle1);
			holder.charDuiText.setBackgroundResource(R.drawable.small_char_dui1);
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.color_E8CD90));
		} else if (5 == voucher.type) {
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
			holder.circleImage.setImageDrawable(null);
			holder.charDuiText.setBackgroundResource(R.drawable.small_char_dui2);
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.color_A6ccF8));
		}

		// Types 13, 14 and 15 get their own background and type colour, applied after the check
		// above. Their dui frame is made invisible but keeps its space; all other types show it.
		if (13 == voucher.type || 14 == voucher.type || 15 == voucher.type) {
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_goods_1);
			holder.duiLayout.setVisibility(View.INVISIBLE);
			holder.typeText.setTextColor(activity.getResources().getColor(R.color.color_E2BC60));
		} else {
			holder.duiLayout.setVisibility(View.VISIBLE);
		}
		// The expired branch greys the id and type text and prefixes the title with a marker
		// through Html.fromHtml. The other branch resets the colours to black and grey because
		// rows are recycled.
		if("5".equals(voucher.useStatus)){//5 已过期
			holder.couponIdText.setTextColor(activity.getResources().getColor(R.color.color_989898));
			holder.couponTypeText.setTextColor(activity.getResources().getColor(R.color.color_989898));
			if (voucher != null && !TextUtils.isEmpty(voucher.voucherName)) {
				holder.titleText.setText(Html.fromHtml("<font color=\"#7a7a7a\">[已过期]</font><font color=\"#989898\">"+voucher.voucherName+"</font>"));
			}else {
				holder.titleText.setText(Html.fromHtml("<font color=\"#7a7a7a\">[已过期]</font>"));
			}

		}else {
			holder.titleText.setTextColor(Color.BLACK);
			holder.couponIdText.setTextColor(Color.BLACK);
			holder.couponTypeText.setTextColor(activity.getResources().getColor(R.color.color_777777));
			if (voucher != null && !TextUtils.isEmpty(voucher.voucherName)) {
				holder.titleText.setText(voucher.voucherName);
			}else {
				holder.titleText.setText("");
			}
		}
		// The id line is set after the status branch, so expired rows keep the grey colour set
		// above, with plain id text.
		holder.couponIdText.setText(activity.getString(R.string.coupon_id, voucher.voucherId));
		switch (mode) {
		case 1://有效券
			String endLife = "";
			// validDateTo wins over endLife when it is non-empty. endLife may still be null, which
			// isEmpty treats as empty, and the date is hidden.
			if (!TextUtils.isEmpty(voucher.validDateTo)) {
				endLife = voucher.validDateTo;
			}else {
				endLife = voucher.endLife;
			}
			if (!TextUtils.isEmpty(endLife)) {
				holder.dateText.setText(endLife);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
			// A non-null voucherDesc replaces the scope sentence. useScope "A" with no description
			// gives "限 A 使用", while any description, even an empty one, is shown instead; an empty
			// one hides the view.
			String text = voucher.useScope == null ? "" : "限 " + voucher.useScope + " 使用";
			text = voucher.voucherDesc == null ? text : voucher.voucherDesc;
			if (!TextUtils.isEmpty(text)) {
				holder.couponTypeText.setText(text);
				holder.couponTypeText.setVisibility(View.VISIBLE);
			} else {
				holder.couponTypeText.setVisibility(View.GONE);
			}
			break;
		case 2://已使用
			String useSource = voucher.useSource == null ? "" : voucher.useSource;
			if (!TextUtils.isEmpty(useSource)) {
				holder.couponTypeText.setText(activity.getString(R.string.coupon_use_source, useSource));
				holder.couponTypeText.setVisibility(View.VISIBLE);
			} else {
				holder.couponTypeText.setVisibility(View.GONE);
			}
			String useTime = voucher.useTime == null ? "" : voucher.useTime;
			if (!TextUtils.isEmpty(useTime)) {
				// Used vouchers show the time in the separate use-date view through the
				// coupon_use_date format, not in dateText.
				holder.useDateText.setText(activity.getString(R.string.coupon_use_date, useTime));
				holder.useDateText.setVisibility(View.VISIBLE);
			} else {
				holder.useDateText.setVisibility(View.GONE);
			}
			holder.typeText.setVisibility(View.GONE);
			break;
		case 3:
			// This is the endLife declared in case 1; it is still in scope in this case of the
			// same switch block and is reassigned before it is read.
			endLife = voucher.endLife == null ? "" : voucher.endLife;
			if (!TextUtils.isEmpty(endLife)) {
				holder.dateText.setText(endLife);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
			holder.couponTypeText.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	/**
	 * Caches the ten views looked up once per inflated row.
	 */
	class ViewHolder {
		LinearLayout leftLayout;
		ImageView circleImage;
		FrameLayout duiLayout;
		TextView charDuiText;
		TextView typeText;
		TextView couponIdText;
		TextView couponTypeText;
		TextView titleText;
		TextView dateText;
		TextView useDateText;
	}
	
}
