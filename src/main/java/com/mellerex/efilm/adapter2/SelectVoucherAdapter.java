/*
 * Backs a selectable list of Voucher rows and picks one of three row layouts on each call from the
 * static SelectCouponListActivity.targetActivityName; a name that matches none of them gets the
 * pay voucher layout. Each layout builder reuses a recycled row through a holder kept in the view
 * tag and fills it from the Voucher at that position. It also wires a click on the row frame that
 * flips that voucher's isCheck flag. After each flip the SelectionListener is told first, then
 * notifyDataSetChanged rebinds the rows, so every checkbox is set from isCheck rather than from
 * its own state. isAllChecked reads the same flags to report whether every row is selected.
 */
package com.mellerex.efilm.adapter2;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.SelectCouponListActivity;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.Voucher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectVoucherAdapter extends BaseAdapter{
	
	/**
	 * The constructor replaces this empty list with the caller's list reference, and row clicks
	 * change isCheck on the Voucher objects in it, so the caller sees the same flags.
	 */
	List<Voucher> vouchers = new ArrayList<Voucher>();
	Activity activity;
	/**
	 * Must be non-null before any row is clicked, since each click handler calls it without a
	 * check.
	 */
	SelectionListener listener;

	public SelectVoucherAdapter(Activity activity,List<Voucher> vouchers,SelectionListener listener) {
		this.activity = activity;
		this.vouchers = vouchers;
		this.listener = listener;
	}
	
	/**
	 * 当选择条目发生改变时，该接口回调。<br/>
	 */
	public interface SelectionListener{
		
		/**
		 * Called from a row click after the voucher's isCheck has been flipped and before the rows
		 * are rebound, so the receiver already sees the new flags, for instance through
		 * isAllChecked.
		 */
		public void onSelectionChanged();
	}
	
	/**
	 * Appends the yuan string resource to price, then colors the matched price text with
	 * color_e09d28 at 18 dip. The pattern is the price itself, and the loop keeps the last match.
	 * For "20" followed by a suffix without that digit run, the one match gives start 0 and end 2,
	 * so only the number is styled. With no match, start and end stay 0 and both spans are empty.
	 */
	private SpannableStringBuilder buildPriceText(String price)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(price+activity.getString(R.string.yuan));
		int start = 0;
		int end = 0;
		Pattern p = Pattern.compile(price.toString());
		Matcher m = p.matcher(builder);
		while(m.find())
		{
			start = m.start();
			end = m.end();
		}
		builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_e09d28)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(18, true), start, end,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}
	
	/**
	 * Builds a row from pay_by_voucher_item. The holder's views are looked up once when a row is
	 * inflated and taken back from the tag later. Each field below therefore has to be set on
	 * every bind, because a recycled row still shows the previous voucher's values.
	 */
	private View getPayVoucherView(int position,View convertView,ViewGroup parent)
	{
		PayVoucherHolder holder;		
		if(convertView == null)
		{
			holder = new PayVoucherHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.pay_by_voucher_item, null);
			holder.circle = (ImageView)convertView.findViewById(R.id.iv_voucher_circle);
			holder.voucherType = (android.widget.TextView)convertView.findViewById(R.id.tv_voucher_type);
			holder.charDui = (android.widget.TextView)convertView.findViewById(R.id.tv_char_dui);
			holder.title = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_title);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.duiFrame = (FrameLayout)convertView.findViewById(R.id.fl_dui);
			holder.couponType = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.coupon_check_box);
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll_left);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.fl);
			convertView.setTag(holder);
		}else{
			holder = (PayVoucherHolder)convertView.getTag();
		}
		
		
		final Voucher voucher = vouchers.get(position);
		// This first check picks the background, circle image, char_dui background and type color.
		// Types 2, 11 and 12 get the first set and every other type gets the second.
		if(2 == voucher.type || 11 == voucher.type || 12 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_1);
			holder.circle.setImageResource(R.drawable.circle1);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui1);
			holder.voucherType.setTextColor(activity.getResources().getColor(R.color.color_E8CD90));
		}else if(5 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
			holder.circle.setImageDrawable(null);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui2);
			holder.voucherType.setTextColor(activity.getResources().getColor(R.color.color_A6ccF8));
		}else{
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
			holder.circle.setImageDrawable(null);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui2);
			holder.voucherType.setTextColor(activity.getResources().getColor(R.color.color_A6ccF8));
		}
		
		// Has to run after the first check: for types 13, 14 and 15 it overrides the background
		// just set and hides the fl_dui frame. Every other type gets the frame shown again, which
		// matters when a recycled row had it hidden.
		if(13 == voucher.type || 14 == voucher.type || 15 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_goods_1);
			holder.duiFrame.setVisibility(View.INVISIBLE);
			holder.voucherType.setTextColor(activity.getResources().getColor(R.color.color_E2BC60));
		}else{
			holder.duiFrame.setVisibility(View.VISIBLE);
		}
		
		// The default line is built from useScope. A non-null voucherDesc replaces it even when
		// empty, and in that case the blank check below hides the view.
		String couponType = "限 "+voucher.useScope+" 使用";
		
		if(voucher.voucherDesc != null)
			couponType = voucher.voucherDesc;
		if(!StringUtils.isBlank(couponType))
		{
			holder.couponType.setText(""+couponType);
			holder.couponType.setVisibility(View.VISIBLE);
		}
		else
			holder.couponType.setVisibility(View.GONE);	
		
		// The number prefers account and falls back to voucherId when account is null or empty.
		if(!TextUtils.isEmpty(voucher.account)){
			holder.id.setText(activity.getString(R.string.coupon_id, voucher.account));
		}else{
			holder.id.setText(activity.getString(R.string.coupon_id, voucher.voucherId));
		}
		if(!TextUtils.isEmpty(voucher.voucherName))
			holder.title.setText(voucher.voucherName);
		else
			holder.title.setText("");
		
		holder.charDui.setVisibility(View.VISIBLE);
		// validDateTo takes priority over endLife for the date line.
		if(!TextUtils.isEmpty(voucher.validDateTo))
		{
			holder.date.setVisibility(View.VISIBLE);
			holder.date.setText(voucher.validDateTo);
		}else
			holder.date.setText(voucher.endLife);
		// The checkbox is set from isCheck on every bind, so it never keeps a state left over from
		// a recycled row.
		if(voucher.isCheck)
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		
		// A new listener is set on each bind so that it captures the voucher now at this position.
		// A click on the frame, not on the checkbox, toggles the selection.
		holder.frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is flipped first, then the listener is notified, then the rows are
				// redrawn. This way the listener reads the updated flag and the rebind brings the
				// checkbox in line with it.
				voucher.isCheck = !voucher.isCheck;
				listener.onSelectionChanged();
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Builds a row from select_coupon_item_ showing the discount amount, id, date and description
	 * area, with the same click toggle as the pay layout.
	 */
	private View getCouponView(int position,View convertView,ViewGroup parent)
	{
		CouponHolder holder;		
		if(convertView == null)
		{
			holder = new CouponHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.select_coupon_item_, null);
			holder.cost = (android.widget.TextView)convertView.findViewById(R.id.tv_cost);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.couponType = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.area = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_area);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.coupon_check_box);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll_left);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.fl);
			convertView.setTag(holder);
		}else{
			holder = (CouponHolder)convertView.getTag();
		}
		
		final Voucher voucher = vouchers.get(position);		
		// The cost view is shown only for a non-empty discountCash other than the exact string
		// "0". A null, empty or "0" value hides it.
		if(!TextUtils.isEmpty(voucher.discountCash)) {
  			if("0".equals(voucher.discountCash)) {
  				holder.cost.setVisibility(View.GONE);
  			}else{
  				holder.cost.setVisibility(View.VISIBLE);
  	  			holder.cost.setText(buildPriceText(voucher.discountCash));
  			}

		}else{
			holder.cost.setVisibility(View.GONE);
		}
		holder.id.setText(activity.getString(R.string.coupon_id, voucher.voucherId));			
		// The date comes from validDateTo, else from endLife, and the line is hidden when both are
		// null or empty.
		String date = "";
		if(!TextUtils.isEmpty(voucher.validDateTo))
		{
			date = voucher.validDateTo;
		}else
			date = voucher.endLife;
		if(!TextUtils.isEmpty(date)){
			holder.date.setText(date);
			holder.date.setVisibility(View.VISIBLE);
		}else
			holder.date.setVisibility(View.GONE);
		
		// This layout never shows the couponType view; the description goes in area instead.
		holder.couponType.setVisibility(View.GONE);
		
		// The area text is cleared as well as hidden, so a recycled row keeps no old description.
		String area = voucher.voucherDesc;		
		if(!TextUtils.isEmpty(area)){
			holder.area.setVisibility(View.VISIBLE);
			holder.area.setText(area);
		}else{
			holder.area.setVisibility(View.GONE);
			holder.area.setText("");
		}
		
		if(voucher.isCheck)
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		
		holder.frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voucher.isCheck = !voucher.isCheck;
				listener.onSelectionChanged();
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Builds a row from select_business_voucher_list_item2. Here the date comes only from endLife,
	 * with no validDateTo fallback.
	 */
	private View getBusinessVoucherView(int position,View convertView,ViewGroup parent){
		BusinessVoucherHolder holder;	
		if(convertView == null)
		{
			holder = new BusinessVoucherHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.select_business_voucher_list_item2, null);
			holder.charDui = (android.widget.TextView)convertView.findViewById(R.id.tv_char_dui);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.couponType = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.area = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_area);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.coupon_check_box);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.fl);
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll_left);
			convertView.setTag(holder);
		}else{
			holder = (BusinessVoucherHolder)convertView.getTag();
		}
		
		final Voucher voucher = vouchers.get(position);
		// Set on every bind, so all rows of this layout share the char_quan background.
		holder.charDui.setBackgroundResource(R.drawable.char_quan);
		holder.id.setText(activity.getString(R.string.coupon_id, voucher.voucherId));			
		String date = "";
		date = voucher.endLife;
		if(!TextUtils.isEmpty(date)){
			holder.date.setText(date);
			holder.date.setVisibility(View.VISIBLE);
		}else
			holder.date.setVisibility(View.GONE);
		
		String area = voucher.voucherDesc;		
		if(!TextUtils.isEmpty(area)){
			holder.area.setVisibility(View.VISIBLE);
			holder.area.setText(area);
		}else{
			holder.area.setVisibility(View.GONE);
			holder.area.setText("");
		}
		
		if(voucher.isCheck)
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		
		// Uses the same flip, notify and redraw sequence as the other two layouts.
		holder.frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voucher.isCheck = !voucher.isCheck;
				listener.onSelectionChanged();
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Returns true only when the list is non-empty and every voucher has isCheck set. An unchecked
	 * voucher returns false at once, and isAll becomes true only at the last index. Example: flags
	 * [true, true, true] set isAll at i == 2, [true, false] returns false at i == 1, and an empty
	 * list skips the loop and returns false.
	 */
	public boolean isAllChecked(){
		boolean isAll = false;
		for(int i = 0; i < vouchers.size(); i++){
			Voucher v = vouchers.get(i);
			if(!v.isCheck){
				return isAll;
			}
			if(i == vouchers.size() -1){
				isAll = true;
			}
		}
		return isAll;
		
	}
	/**
	 * Views of a pay_by_voucher_item row, cached in the row tag so findViewById runs only when the
	 * row is inflated.
	 */
	class PayVoucherHolder
	{
		ImageView circle;
		TextView voucherType;
		TextView charDui;
		TextView title;
		TextView id;
		TextView couponType;
		TextView date;
		CheckBox checkBox;
		FrameLayout duiFrame;
		LinearLayout leftLayout;
		FrameLayout frame;
	}
	
	/**
	 * Views of a select_coupon_item_ row, cached in the row tag.
	 */
	class CouponHolder
	{
		TextView cost;
		TextView id;
		TextView couponType;
		TextView area;
		TextView date;
		CheckBox checkBox;
		LinearLayout leftLayout;
		FrameLayout frame;
		
	}
	
	/**
	 * Views of a select_business_voucher_list_item2 row, cached in the row tag.
	 */
	class BusinessVoucherHolder{
		TextView charDui;
		TextView id;
		TextView couponType;
		TextView area;
		TextView date;
		CheckBox checkBox;
		FrameLayout frame;
		LinearLayout leftLayout;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow a voucher if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The static name is read on every call. Each test asks whether the fixed name contains
		// targetActivityName, and the first test that passes decides the layout.
		// targetActivityName must be non-null, because String.contains throws on null.
		if("VoucherListAct".contains(SelectCouponListActivity.targetActivityName))
			return getPayVoucherView(position, convertView, parent);
		else if("CouponListAct".contains(SelectCouponListActivity.targetActivityName))
			return getCouponView(position, convertView, parent);
		else if("BusinessVoucherListAct".contains(SelectCouponListActivity.targetActivityName))
			return getBusinessVoucherView(position, convertView, parent);
		else
			return getPayVoucherView(position, convertView, parent);
	}
}
