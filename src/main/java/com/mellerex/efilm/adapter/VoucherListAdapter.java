/*
 * Binds Voucher records to coupon rows showing the discount amount, the voucher id, a type line, a
 * description and a date. The mode given to the constructor decides which lines appear and which
 * date field fills the date line: modes 1 and 3 show endLife and hide the type line, while mode 2
 * shows useSource and useTime. formatCash styles the amount, and a useStatus of "5" switches the
 * id line to grey HTML markup. The list is held by reference, so clear, addVoucher and addVouchers
 * change the caller's list and do not refresh the view themselves.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class VoucherListAdapter extends BaseAdapter {

    private Activity mActivity;
    private int mode;
    /**
     * Held by reference and changed in place by clear and the add methods; it must be non-null for
     * getCount.
     */
    private List<Voucher> vouchers;

    public VoucherListAdapter(Activity activity, int mode, List<Voucher> vouchers) {
        this.mActivity = activity;
        this.mode = mode;
        this.vouchers = vouchers;
    }
    
    /**
     * Appends the yuan string resource to the amount, then colours the amount and sets it to 18
     * dip. value is compiled as a regular expression and the spans cover its last match, so "20"
     * puts the spans over characters 0 to 2. If nothing matches, start and end stay 0 and the
     * spans are empty.
     */
    private SpannableStringBuilder formatCash(String value) {
        String content = value + mActivity.getString(R.string.yuan);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile(value.toString());
        Matcher matcher = pattern.matcher(spanBuilder);
        int start = 0;
        int end = 0;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
        }
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the amount take the same style.
        spanBuilder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_e09d28)), start, end,
                   Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		spanBuilder.setSpan(new AbsoluteSizeSpan(18, true), start, end,
                   Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        
        return spanBuilder;
	}

	public Voucher getVoucher(int position) {
        return vouchers.get(position);
    }

    public void clear() {
        this.vouchers.clear();
    }

    public void addVoucher(Voucher voucher) {
        // A single voucher goes to the top of the list, while addVouchers appends at the end.
        this.vouchers.add(0, voucher);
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
        VoucherViewHolder holder;
        if (convertView == null) {
            holder = new VoucherViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.coupon_list_item, null);
            holder.costView = (TextView) convertView.findViewById(R.id.tv_cost);
            holder.couponIdView = (TextView) convertView.findViewById(R.id.tv_coupon_id);
            holder.couponTypeView = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.couponAreaView = (TextView) convertView.findViewById(R.id.tv_coupon_area);
            holder.couponDateView = (TextView) convertView.findViewById(R.id.tv_coupon_date);
            convertView.setTag(holder);
        } else {
            holder = (VoucherViewHolder) convertView.getTag();
        }

        Voucher voucher = vouchers.get(position);
        // The amount is hidden for null, empty and "0" values, and anything else is shown through
        // formatCash.
        if (!TextUtils.isEmpty(voucher.discountCash)) {
			if ("0".equals(voucher.discountCash)) {
				holder.costView.setVisibility(View.GONE);
			} else {
				holder.costView.setVisibility(View.VISIBLE);
				holder.costView.setText(formatCash(voucher.discountCash));
			}
        } else {
            holder.costView.setVisibility(View.GONE);
        }
        // 已过期
        if ("5".equals(voucher.useStatus)) {
            // Expired rows set grey colours directly and build the id line from HTML, with [已过期]
            // in a darker grey before the coupon_id string formatted with voucherId.
            holder.couponAreaView.setTextColor(mActivity.getResources().getColor(R.color.color_989898));
            holder.couponTypeView.setTextColor(mActivity.getResources().getColor(R.color.color_989898));
            
            holder.couponIdView.setText(Html.fromHtml("<font color=\"#7a7a7a\">[已过期]</font><font color=\"#989898\">"
                      + mActivity.getString(R.string.coupon_id, voucher.voucherId) + "</font>"));
        } else {
            // Non-expired rows re-apply text appearances, replacing the grey colours a recycled
            // expired row had set on these views.
            holder.couponIdView.setTextAppearance(mActivity, R.style.style_18dp_252525);
            holder.couponTypeView.setTextAppearance(mActivity, R.style.style_4e5b61_14);
            holder.couponIdView.setText(mActivity.getString(R.string.coupon_id, voucher.voucherId));
            holder.couponAreaView.setTextAppearance(mActivity, R.style.style_4e5b61_14);
             
        }

        // Any mode other than 1, 2 or 3 leaves the type, area and date lines as they were last
        // bound.
        switch (this.mode) {
            case 1:
                String endLife = voucher.endLife;
                if (!TextUtils.isEmpty(endLife)) {
                    holder.couponDateView.setText(endLife);
                    holder.couponDateView.setVisibility(View.VISIBLE);
                } else {
                    holder.couponDateView.setVisibility(View.GONE);
                }
                
                // Mode 1 never shows the type line.
                holder.couponTypeView.setVisibility(View.GONE);
                
                String voucherDesc = voucher.voucherDesc;
                if (!TextUtils.isEmpty(voucherDesc)) {
                    holder.couponAreaView.setVisibility(View.VISIBLE);
                    holder.couponAreaView.setText(voucherDesc);
                } else {
                    holder.couponAreaView.setVisibility(View.GONE);
                    holder.couponAreaView.setText("");
                }
                break;
            case 2:
                String useSource = voucher.useSource;
                if (!TextUtils.isEmpty(useSource)) {
                    // useSource is formatted into the coupon_use_source string; without a
                    // useSource the type line is hidden.
                    holder.couponTypeView.setText(mActivity.getString(R.string.coupon_use_source, useSource));
                    holder.couponTypeView.setVisibility(View.VISIBLE);
                } else {
                    holder.couponTypeView.setVisibility(View.GONE);
                }
                
                
                String useTime = voucher.useTime;
                if (!TextUtils.isEmpty(useTime)) {
                    // Mode 2 puts the use time in the date line instead of endLife.
                    holder.couponDateView.setText(useTime);
                    holder.couponDateView.setVisibility(View.VISIBLE);
                } else {
                    holder.couponDateView.setVisibility(View.GONE);
                }
                
                String voucherDesc1 = voucher.voucherDesc;
                if (!TextUtils.isEmpty(voucherDesc1)) {
                    holder.couponAreaView.setVisibility(View.VISIBLE);
                    holder.couponAreaView.setText(voucherDesc1);
                } else {
                    holder.couponAreaView.setVisibility(View.GONE);
                    holder.couponAreaView.setText("");
                }
                break;
            case 3:
                // Mode 3 binds exactly as mode 1: endLife in the date line, no type line, and the
                // description when present.
                String endLife3 = voucher.endLife;
                if (!TextUtils.isEmpty(endLife3)) {
                    holder.couponDateView.setText(endLife3);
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
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the five text views found once per inflated row and stored in its tag.
     */
    class VoucherViewHolder {
        TextView costView;
        TextView couponIdView;
        TextView couponTypeView;
        TextView couponAreaView;
        TextView couponDateView;
    }
}
