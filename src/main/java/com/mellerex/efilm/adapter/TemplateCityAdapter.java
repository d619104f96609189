/*
 * Binds a list of cities into text cells. Each name is shown after StringUtils.removeCitySuffix.
 * The cell whose stripped name equals the stripped selected city is coloured select_city, and all
 * others use color_777777. The list is kept by reference, so the caller's later changes to it show
 * on the next bind.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.util.StringUtils;

import java.util.List;

public class TemplateCityAdapter extends BaseAdapter {

	private Activity activity;
	private List<City> cities;
	private String selectedCity;

	public TemplateCityAdapter(Activity activity, List<City> cities,
			String selectedCity) {
		super();
		this.activity = activity;
		this.cities = cities;
		// Stripped once here, so getView compares two names that have both been through
		// removeCitySuffix.
		this.selectedCity = StringUtils.removeCitySuffix(selectedCity);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each item's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateCityViewHolder holder = null;
		// Inflates a cell only when none is recycled. A recycled cell carries its holder in its
		// tag.
		if (convertView == null) {
			holder = new TemplateCityViewHolder();
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.template_select_city,
					null);
			holder.cityText = (TextView) convertView.findViewById(R.id.cityText);
			convertView.setTag(holder);
		} else {
			holder = (TemplateCityViewHolder) convertView.getTag();
		}
		// The colour is set on every bind, so a recycled cell never keeps the previous city's
		// highlight.
		if (selectedCity.equals(StringUtils.removeCitySuffix(cities.get(position).cityName))) {
			holder.cityText.setTextColor(activity.getResources().getColor(
					R.color.select_city));
		} else {
			holder.cityText.setTextColor(activity.getResources().getColor(
					R.color.color_777777));
		}
		holder.cityText.setText(StringUtils.removeCitySuffix(cities.get(position).cityName));
		return convertView;
	}

	class TemplateCityViewHolder {
		TextView cityText;
	}
}
