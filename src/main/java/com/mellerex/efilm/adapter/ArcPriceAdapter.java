/*
 * Shows a list of price tiers as rows, each with a colour swatch chosen from the tier's grade and
 * the price shown as a whole number followed by 元. The adapter holds the list it was given, so
 * changes the caller makes to that list appear on the next refresh.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.show.ShowSelectArcPriceModel;
import com.mellerex.efilm.util.ColorGradients;
import com.mellerex.efilm.util.StringUtils;

import java.util.ArrayList;

public final class ArcPriceAdapter extends BaseAdapter {

	private ArrayList<ShowSelectArcPriceModel> prices;
	private Context context;
	private LayoutInflater inflater;
	
	public ArcPriceAdapter(Context context,
			ArrayList<ShowSelectArcPriceModel> prices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		if (null != prices) {
			this.prices = prices;
		} else {
			this.prices = new ArrayList<ShowSelectArcPriceModel>();
		}
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field is set again below, so no stale
		// values carry over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_selectarc_adapter, null);
		}
		ShowSelectArcPriceModel price = prices.get(position);
		TextView tv_color = (TextView) convertView.findViewById(R.id.tv_color);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);

		// 按等级设置背景
		int colorResId = ColorGradients.getGradientColor(price.grade);
		// ColorGradients maps the grade to a drawable resource id, and that drawable is used as
		// the swatch background.
		tv_color.setBackgroundResource(colorResId);

		// toIntString formats the price as a whole number before the unit is added.
		tv_price.setText(StringUtils.toIntString(price.price)
				+ "元");
		return convertView;
	}

}
