/*
 * Shows a list of price tiers, where each row has a colour swatch chosen from the tier's grade and
 * the price followed by the 元 unit. Rows from item_show_selectarc_adapter are recycled without a
 * holder, so both views are looked up again on every bind. A null list becomes an empty one, so
 * the adapter then shows no rows.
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

public class ShowArcPriceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ShowSelectArcPriceModel> prices;

	public ShowArcPriceAdapter(Context context,
			ArrayList<ShowSelectArcPriceModel> prices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (prices == null) {
			this.prices = new ArrayList<ShowSelectArcPriceModel>();
		} else {
			this.prices = prices;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_selectarc_adapter,
					null);
		}
		ShowSelectArcPriceModel model = prices.get(position);
		TextView tv_color = (TextView) convertView.findViewById(R.id.tv_color);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		// ColorGradients.getGradientColor maps the grade to a background resource for the swatch.
		tv_color.setBackgroundResource(ColorGradients.getGradientColor(model.grade));
		// The price passes through StringUtils.toIntString before the unit is appended.
		tv_price.setText(StringUtils.toIntString(model.price) + "元");
		return convertView;
	}

}
