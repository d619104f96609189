/*
 * Binds a list of vouchers to rows of the business voucher layout, keeping each row's views in a
 * ViewHolder so recycled rows skip the lookups. The mode given at construction picks which fields
 * a row fills: valid vouchers, used vouchers, or a third form that shows only the end date. The
 * list passed in is kept and changed in place by clear and the add methods. Nothing here calls
 * notifyDataSetChanged, so the caller must call it after each change.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Voucher;

import java.util.List;

public class BusinessVoucherAdapter extends BaseAdapter {

	private List<Voucher> vouchers;
	private Activity activity;
	private int mode;

	public BusinessVoucherAdapter(Activity activity, int mode, List<Voucher> vouchers) {
		this.activity = activity;
		this.mode = mode;
		this.vouchers = vouchers;
	}
	
	public Voucher getVoucher(int position) {
		return vouchers.get(position);
	}
	
	public void clear() {
		vouchers.clear();
	}

	public void addVoucher(Voucher voucher) {
		// Inserts at index 0, so a single added voucher shows first, while addVouchers appends a
		// batch at the end.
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
			convertView = activity.getLayoutInflater().inflate(R.layout.business_voucher_list_item, null);
			holder.charDuiText = (TextView) convertView.findViewById(R.id.tv_char_dui);
			holder.couponIdText = (TextView) convertView.findViewById(R.id.tv_coupon_id);
			holder.couponTypeText = (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.areaText = (TextView) convertView.findViewById(R.id.tv_coupon_area);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_coupon_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Voucher voucher = vouchers.get(position);

		// Because rows are recycled, the non-expired branch below resets the text appearances, so
		// grey colours from an expired voucher don't carry into a later row.
		holder.charDuiText.setBackgroundResource(R.drawable.char_quan);
		
		if("5".equals(voucher.useStatus)){//5 已过期
			holder.areaText.setTextColor(activity.getResources().getColor(R.color.color_989898));
			holder.couponTypeText.setTextColor(activity.getResources().getColor(R.color.color_989898));
			// The id line is built as HTML: a darker grey marker run followed by the formatted
			// coupon id in a lighter grey.
			holder.couponIdText.setText(Html.fromHtml("<font color=\"#7a7a7a\">[已过期]</font><font color=\"#989898\">"+ 
			activity.getString(R.string.coupon_id, voucher.voucherId) + "</font>"));
		}else {
			holder.couponIdText.setTextAppearance(activity, R.style.style_18dp_252525);
			holder.couponTypeText.setTextAppearance(activity, R.style.style_4e5b61_14);
			holder.couponIdText.setText(activity.getString(R.string.coupon_id, voucher.voucherId));
			holder.areaText.setTextAppearance(activity, R.style.style_4e5b61_14);
		}
		String text;
		// Any mode other than 1, 2 or 3 leaves the date, area and type views as the recycled row
		// last set them.
		switch (mode) {
		case 1://有效券
			// A null endLife becomes an empty string so TextUtils.isEmpty hides the date; the same
			// pattern guards each optional field below.
			String endLife = voucher.endLife == null ? "" : voucher.endLife;
			if (!TextUtils.isEmpty(endLife)) {
				holder.dateText.setText(endLife);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
			text = voucher.voucherDesc == null ? "" : voucher.voucherDesc;
			if (!TextUtils.isEmpty(text)) {
				holder.areaText.setVisibility(View.VISIBLE);
				holder.areaText.setText(text);
			} else {
				holder.areaText.setVisibility(View.GONE);
				// The text is cleared as well as hidden, so a recycled row never keeps the
				// previous voucher's description.
				holder.areaText.setText("");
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
				holder.dateText.setText(useTime);
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setVisibility(View.GONE);
			}
			text = voucher.voucherDesc == null ? "" : voucher.voucherDesc;
			if (!TextUtils.isEmpty(text)) {
				holder.areaText.setVisibility(View.VISIBLE);
				holder.areaText.setText(text);
			} else {
				holder.areaText.setVisibility(View.GONE);
				holder.areaText.setText("");
			}
			break;
		case 3:
			// endLife was declared in case 1 but stays in scope across the whole switch block; it
			// is assigned here before it is read.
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
	 * Caches the five text views found once per inflated row; it is stored as the row's tag.
	 */
	class ViewHolder {
		TextView charDuiText;
		TextView couponIdText;
		TextView couponTypeText;
		TextView areaText;
		TextView dateText;
	}
	
}
