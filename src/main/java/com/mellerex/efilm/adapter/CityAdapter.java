/*
 * Shows a list of cities by name, ordered by the first letter of each city's pinyin. The
 * constructor fills in any blank pinYin on the City objects passed in, copies them into its own
 * list and sorts that copy once. getView then binds only cityName into a recycled row.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.util.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CityAdapter
 * @Description: 城市列表的Adapter
 */
public class CityAdapter extends BaseAdapter {

	/**
	 * This is the adapter's own list, separate from the caller's list, but the City objects in
	 * both are the same instances.
	 */
	private List<City> cities;
	private CityViewHolder holder;
	private Context context;

	public CityAdapter(Context context, List<City> list) {
		this.context = context;
		cities = new ArrayList<City>();

		for (int i = 0; i < list.size(); i++) {
			// Writes into the caller's City object, so the filled-in, upper-cased pinyin stays on
			// it outside this adapter.
			if (StringUtils.isBlank(list.get(i).pinYin)) {
				list.get(i).pinYin = PinyinHelper.getInstance().toPinyin(list.get(i).cityName).toUpperCase();
			}
			cities.add(list.get(i));
		}

		cityIndex = new HashMap<String, Integer>();

		// Only the first pinyin letter is compared, and Collections.sort is stable. For example,
		// "BEIJING" comes before "SHANGHAI", and two "B" cities keep their input order.
		Collections.sort(cities, new Comparator<City>() {
			@Override
			public int compare(City lhs, City rhs) {
				return compareCities(lhs, rhs);
			}

			public int compareCities(City city0, City city1) {
				int result = 0;
				// If either side has a null name, the pair counts as equal.
				if (city0.cityName != null && city1.cityName != null) {
					result = ("" + city0.pinYin.charAt(0)).compareTo("" + city1.pinYin.charAt(0));
				}
				return result;
			}
		});
	}

	/**
	 * 设置城市的数据源
	 */
	public void setCities(List<City> cities) {
		// Replaces the list exactly as given: it fills in no pinyin, does no sorting and triggers
		// no redraw. The caller must order the list and call notifyDataSetChanged.
		this.cities = cities;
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
		return 0;
	}

	Map<String, Integer> cityIndex;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// holder is a field that every call overwrites; it only refers to the row being
				// bound at that moment.
				holder = new CityViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.search_city_list_item, null);
				holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (CityViewHolder) convertView.getTag();
			}

			City city = cities.get(position);
			holder.cityName.setText(city.cityName);

		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class CityViewHolder {
		TextView cityName;
	}
}
