/*
 * Backs a display-only voucher list that, like the selection adapter, picks one of three row
 * layouts per call from SelectCouponListActivity.targetActivityName and defaults to the voucher
 * list layout. Rows reuse a holder kept in the view tag and are filled from the Voucher at that
 * position. No checkbox or click handling is bound here. For the voucher list layout, the listType
 * passed at construction also decides which date, scope and usage lines appear.
 */
package com.mellerex.efilm.adapter2;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.SelectCouponListActivity;
import com.mellerex.efilm.model.Voucher;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoucherListAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<Voucher> vouchers;
	/**
	 * Fixed for the adapter's life. getVoucherListView switches on it, recognises 1, 2 and 3, and
	 * binds only the shared fields for any other value.
	 */
	private int listType;

	public VoucherListAdapter(Activity activity,int listType,List<Voucher> vouchers) {
		super();
		this.activity = activity;
		this.listType = listType;
		this.vouchers = vouchers;
	}

	/**
	 * Styles the price the same way as the selection adapter: the yuan string is appended, and the
	 * last match of price gets color_e09d28 at 18 dip. With no match, both spans cover nothing.
	 */
	private SpannableStringBuilder buildPriceText(String price)
	{
		SpannableStringBuilder builder = new SpannableStringBuilder(price + activity.getString(R.string.yuan));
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
	 * Also backs getItem, so a position outside the list throws as List.get does.
	 */
	public Voucher getVoucher(int position){
		return vouchers.get(position);
	}
	
	 /**
	  * Views of a voucher_list_item row cached in the row tag, including the useDate line that
	  * only listType 2 fills.
	  */
	 class VoucherListHolder
	{
		LinearLayout container;
		LinearLayout leftLayout;
		ImageView circle;
		FrameLayout duiFrame;
		TextView charDui;
		TextView type;
		TextView id;
		TextView couponType;
		TextView title;
		TextView date;
		TextView useDate;
	}
	 
	 class CouponListHolder
	{
		TextView cost;
		TextView id;
		TextView type;
		TextView area;
		TextView date;
	}
	 
	 class BusinessVoucherListHolder{
		 TextView charDui;
		 TextView id;
		 TextView type;
		 TextView area;
		 TextView date;
	 }
	
	/**
	 * Binds the fields shared by every listType first (title, type styling and id), then the
	 * switch adds the lines for that listType. A recycled row is always rebound through the same
	 * branch because listType does not change after construction.
	 */
	private View getVoucherListView(int position,View convertView,ViewGroup parent)
	{
		VoucherListHolder holder;		
		if(convertView == null)
		{
			holder = new VoucherListHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.voucher_list_item, null);
			holder.container = (LinearLayout)convertView.findViewById(R.id.ll);
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll_left);
			holder.circle = (ImageView)convertView.findViewById(R.id.iv_voucher_circle);
			holder.charDui = (android.widget.TextView)convertView.findViewById(R.id.tv_char_dui);
			holder.duiFrame = (FrameLayout)convertView.findViewById(R.id.fl_dui);
			holder.title = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_title);
			holder.type = (android.widget.TextView)convertView.findViewById(R.id.tv_voucher_type);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.couponType = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			holder.useDate = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_usedate);
			convertView.setTag(holder);
		}else{
			holder = (VoucherListHolder)convertView.getTag();
		}
		
		final Voucher voucher = vouchers.get(position);
		if(voucher != null && !TextUtils.isEmpty(voucher.voucherName))
			holder.title.setText(voucher.voucherName);
		else
			holder.title.setText("");
		
		// Uses the same two-step styling as the selection adapter. The first check picks the base
		// look, and the 13, 14, 15 check after it overrides the background and hides fl_dui, or
		// shows fl_dui again for any other type.
		if(2 == voucher.type || 11 == voucher.type || 12 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_1);
			holder.circle.setImageResource(R.drawable.circle1);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui1);
			holder.type.setTextColor(activity.getResources().getColor(R.color.color_E8CD90));
		}else if(5 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
			holder.circle.setImageDrawable(null);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui2);
			holder.type.setTextColor(activity.getResources().getColor(R.color.color_A6ccF8));
		}else{
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
			holder.circle.setImageDrawable(null);
			holder.charDui.setBackgroundResource(R.drawable.small_char_dui2);
			holder.type.setTextColor(activity.getResources().getColor(R.color.color_A6ccF8));
		}
		
		if(13 == voucher.type || 14 == voucher.type || 15 == voucher.type){
			holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_goods_1);
			holder.duiFrame.setVisibility(View.INVISIBLE);
			holder.type.setTextColor(activity.getResources().getColor(R.color.color_E2BC60));
		}else{
			holder.duiFrame.setVisibility(View.VISIBLE);
		}
		
		holder.id.setText(activity.getString(R.string.coupon_id, voucher.voucherId));
		switch (listType) {
		// Case 1 takes the date from validDateTo, else from endLife. The scope line is built from
		// useScope unless voucherDesc is non-null, and an empty voucherDesc hides the line.
		case 1:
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
			
			String couponType = "限 "+voucher.useScope+" 使用";
			
			String desc = voucher.voucherDesc;
			if(desc != null)
				couponType = desc;
			
			if(!TextUtils.isEmpty(couponType))
			{
				holder.couponType.setText(couponType);
				holder.couponType.setVisibility(View.VISIBLE);
			}
			else
				holder.couponType.setVisibility(View.GONE);			
			break;
		// Case 2 reuses the couponType view to show useSource through the coupon_use_source
		// format. useTime fills useDate through coupon_use_date, and the type label is hidden.
		case 2:
			String useType = voucher.useSource;
			if(!TextUtils.isEmpty(useType))
			{
				holder.couponType.setText(activity.getString(R.string.coupon_use_source, useType));
				holder.couponType.setVisibility(View.VISIBLE);
			}
			else
				holder.couponType.setVisibility(View.GONE);
			String useDate = voucher.useTime;
			if(!TextUtils.isEmpty(useDate))
			{
				holder.useDate.setText(activity.getString(R.string.coupon_use_date, useDate));
				holder.useDate.setVisibility(View.VISIBLE);
			}
			else
				holder.useDate.setVisibility(View.GONE);
			holder.type.setVisibility(View.GONE);
			break;
		// Case 3 takes the date from endLife only and hides the couponType line.
		case 3:
			String endDate = voucher.endLife;
			if(!TextUtils.isEmpty(endDate)){
				holder.date.setText(endDate);
				holder.date.setVisibility(View.VISIBLE);
			}
			else
				holder.date.setVisibility(View.GONE);
			holder.couponType.setVisibility(View.GONE);
			break;
		// Any other value leaves date, couponType and useDate as the layout or an earlier bind
		// left them.
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Builds a row from coupon_list_item. Unlike the selection variant, the date comes only from
	 * endLife.
	 */
	private View getCouponView(int position,View convertView,ViewGroup parent)
	{
		CouponListHolder holder;		
		if(convertView == null)
		{
			holder = new CouponListHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.coupon_list_item, null);
			holder.cost = (android.widget.TextView)convertView.findViewById(R.id.tv_cost);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.type = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.area = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_area);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			convertView.setTag(holder);
		}else{
			holder = (CouponListHolder)convertView.getTag();
		}
		
		final Voucher voucher = vouchers.get(position);		
		// The cost is shown only for a non-empty discountCash not equal to "0", styled through
		// buildPriceText.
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
		String date = voucher.endLife;
		
		if(!TextUtils.isEmpty(date)){
			holder.date.setText(date);
			holder.date.setVisibility(View.VISIBLE);
		}else
			holder.date.setVisibility(View.GONE);
		
		// The type view is always hidden in this layout; the description goes to area.
		holder.type.setVisibility(View.GONE);
		
		String area = voucher.voucherDesc;
		
		// The text is cleared as well as hidden, so a recycled row does not keep an old
		// description.
		if(!TextUtils.isEmpty(area)){
			holder.area.setVisibility(View.VISIBLE);
			holder.area.setText(area);
		}else{
			holder.area.setVisibility(View.GONE);
			holder.area.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * Builds a row from business_voucher_list_item with a fixed char_quan badge, the id, the
	 * endLife date and the description.
	 */
	private View getBusinessVoucherView(int position,View convertView,ViewGroup parent)
	{
		BusinessVoucherListHolder holder;		
		if(convertView == null)
		{
			holder = new BusinessVoucherListHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.business_voucher_list_item, null);
			holder.charDui = (android.widget.TextView)convertView.findViewById(R.id.tv_char_dui);
			holder.id = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_id);
			holder.type = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_type);
			holder.area = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_area);
			holder.date = (android.widget.TextView)convertView.findViewById(R.id.tv_coupon_date);
			convertView.setTag(holder);
		}else{
			holder = (BusinessVoucherListHolder)convertView.getTag();
		}
		
		final Voucher voucher = vouchers.get(position);
		holder.charDui.setBackgroundResource(R.drawable.char_quan);
		holder.id.setText(activity.getString(R.string.coupon_id, voucher.voucherId));			
		String date = voucher.endLife;
		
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
		
		return convertView;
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
		// Position doubles as the id, so ids do not stay attached to a voucher when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatches the same way as the selection adapter: the first fixed name that contains
		// targetActivityName wins, and anything else falls back to the voucher list layout.
		// targetActivityName must be non-null, because String.contains throws on null.
		if("VoucherListAct".contains(SelectCouponListActivity.targetActivityName))
			return getVoucherListView(position, convertView, parent);
		else if("CouponListAct".contains(SelectCouponListActivity.targetActivityName))
			return getCouponView(position, convertView, parent);
		else if("BusinessVoucherListAct".contains(SelectCouponListActivity.targetActivityName))
			return getBusinessVoucherView(position, convertView, parent);
		else
			return getVoucherListView(position, convertView, parent);
	}
}
