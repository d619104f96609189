/*
 * Renders a grid of Product cells from jifen_grid_item, where productType decides how the value
 * area looks. Type 1 shows a styled price and types 2 and 3 show drawables. Type 4 shows one of
 * three badges chosen by productCode. Each bind first restores the blank text, empty backgrounds
 * and layout params saved when the cell was created, and only then applies the type's look. The
 * two LayoutParams fields are shared by all cells that use them. Name, points amount and the
 * recommend label are set for every product whatever its type.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Product;
import com.mellerex.efilm.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductAdapter extends BaseAdapter {
	private Activity activity;
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Shared by every type 2 cell; its margins are set again on each such bind.
	 */
	LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Shared by every type 4 cell as the background's params.
	 */
	FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public ProductAdapter(Activity activity, List<Product> products) {
		super();
		this.activity = activity;
		this.products = products;
	}

	/**
	 * 改变一个字符串部分字体颜色
	 */
	private SpannableStringBuilder formatPrice(String value) {
		// The currency sign is prefixed and value is then located in the result, so the colour and
		// size spans skip the sign. For value "25" the text is "￥25" and both spans cover indices
		// 1 to 3. With no match, start and end stay 0 and the spans are empty.
		SpannableStringBuilder builder = new SpannableStringBuilder("￥" + value);
		Pattern pattern = Pattern.compile(value.toString());
		Matcher matcher = pattern.matcher(builder);
		int start = 0;
		int end = 0;
		// 取最后一次匹配的位置
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
		}
		ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_DF511F));
		builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The true flag makes 18 a size in dip rather than raw pixels.
		AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(18, true);
		builder.setSpan(span2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	public Product getProduct(int position) {
		return products.get(position);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.jifen_grid_item, null);
			viewHolder.background = (LinearLayout) convertView.findViewById(R.id.ll_productBg);
			viewHolder.value = (TextView) convertView.findViewById(R.id.tv_productValue);
			viewHolder.productName = (TextView) convertView.findViewById(R.id.tv_productName);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_productAmount);
			viewHolder.recommend = (TextView) convertView.findViewById(R.id.tv_tuijian);
			// Saves the params the layout was inflated with, so later binds can undo the shared
			// params that types 2 and 4 swap in.
			viewHolder.valueParams = viewHolder.value.getLayoutParams();
			viewHolder.backgroundParams = viewHolder.background.getLayoutParams();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Product product = products.get(position);
		// Starts every bind with blank text, which types 2, 3 and 4 keep.
		viewHolder.value.setText("");
		// A reused row drops the drawables and offsets its last product's type gave it.
		viewHolder.value.setBackgroundResource(0);
		viewHolder.value.setLayoutParams(viewHolder.valueParams);
		viewHolder.background.setBackgroundResource(0);
		viewHolder.background.setLayoutParams(viewHolder.backgroundParams);
		if ("1".equals(product.productType)) {
			// The unit 元 is removed before formatting, so "30元" becomes the styled "￥30".
			viewHolder.value.setText(formatPrice(product.productValue.replace("元", "")));
		} else if ("2".equals(product.productType)) {
			viewHolder.value.setText("");
			// Type 2 moves the value view 7 dp from the left and bottom through the shared
			// textParams and shows a drawable in place of text.
			textParams.leftMargin = DisplayUtils.dpToPx(activity, 7);
			textParams.bottomMargin = DisplayUtils.dpToPx(activity, 7);
			viewHolder.value.setLayoutParams(textParams);
			viewHolder.value.setBackgroundResource(R.drawable.small_char_dui);
		} else if ("3".equals(product.productType)) {
			viewHolder.value.setText("");
			viewHolder.background.setBackgroundResource(R.drawable.jifen_coin);
		} else if ("4".equals(product.productType)) {
			// Type 4 gives the background a 7 dp left margin; a code other than the three below
			// keeps blank text and no background.
			tagParams.leftMargin = DisplayUtils.dpToPx(activity, 7);
			viewHolder.background.setLayoutParams(tagParams);
			if ("2014A007".equals(product.productCode)) {//1个月
				viewHolder.value.setText("");
				viewHolder.background.setBackgroundResource(R.drawable.vip_icon_1_month);
			} else if ("2014A009".equals(product.productCode)) {//6个月
				viewHolder.value.setText("");
				viewHolder.background.setBackgroundResource(R.drawable.vip_icon_6_month);
			} else if ("2014B004".equals(product.productCode)) {//12个月 
				viewHolder.value.setText("");
				viewHolder.background.setBackgroundResource(R.drawable.vip_icon_1_year);
			}
		}
		// The recommend label depends only on these two codes, not on the type, and is hidden for
		// every other product.
		if ("2013C002".equals(product.productCode) || "2013B008".equals(product.productCode)) {
			viewHolder.recommend.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommend.setVisibility(View.GONE);
		}
		viewHolder.productName.setText(product.productName);
		// Appends the points unit, so an amount of 500 shows as "500积分".
		viewHolder.amount.setText(product.productAmount + "积分");
		return convertView;
	}

	/**
	 * Besides the cell's views, keeps their original layout params for the reset at the start of
	 * each bind.
	 */
	class ViewHolder {
		LinearLayout background;
		TextView value;
		TextView productName;
		TextView amount;
		TextView recommend;
		ViewGroup.LayoutParams valueParams, backgroundParams;
	}
}
