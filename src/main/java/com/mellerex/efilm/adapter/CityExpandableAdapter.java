/*
 * Shows provinces as expandable groups, each with a single child that is a grid of its cities, and
 * reports a tapped city to the Handler given at construction. getGroupView draws the province name
 * with a trailing 省 removed and an arrow matching the expanded state. getChildView binds a
 * TemplateCityAdapter to the grid and routes grid taps to onItemClick, which sends the City in a
 * Message. The province list is the shared state; it is replaced through setProvinces and never
 * null.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public final class CityExpandableAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {

	private List<Province> provinces;
	private Activity activity;
	private Handler handler;
	private String cityTag;

	/**
	 * flag is passed unchanged to every TemplateCityAdapter this adapter creates; a null province
	 * list becomes an empty one, so the group count is 0 instead of a crash.
	 */
	public CityExpandableAdapter(Activity activity, List<Province> provinces, Handler handler, String flag) {
		this.provinces = provinces;
		this.activity = activity;
		this.handler = handler;
		cityTag = flag;
		if (this.provinces == null) {
			this.provinces = new ArrayList<Province>();
		}
	}

	/**
	 * Replaces the data and redraws; null becomes an empty list, as in the constructor.
	 */
	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
		if (this.provinces == null) {
			this.provinces = new ArrayList<Province>();
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 返回子项-城市
		return provinces.get(groupPosition).citys.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CityGridHolder holder = null;

		// A row is inflated only when the list has none to recycle; the holder kept in its tag
		// spares the grid lookup on reuse.
		if (convertView == null) {
			holder = new CityGridHolder(this);
			convertView = activity.getLayoutInflater().inflate(R.layout.cityselect_childview, null);
			holder.gridView = (MyGridView) convertView.findViewById(R.id.cityGridView);
			convertView.setTag(holder);
		} else {
			holder = (CityGridHolder) convertView.getTag();
		}

		// 创建适配器
		if (provinces.get(groupPosition).citys != null && provinces.get(groupPosition).citys.size() > 0) {
			// A fresh grid adapter is built on every bind, because a recycled row may still show
			// another province's cities.
			TemplateCityAdapter adapter = new TemplateCityAdapter(activity, provinces.get(groupPosition).citys, cityTag);
			holder.gridView.setAdapter(adapter);
			// Taps on any city cell arrive at this adapter's onItemClick, which reads the City
			// from the grid's own adapter.
			holder.gridView.setOnItemClickListener(this);
			holder.gridView.setVisibility(View.VISIBLE);
		} else {
			// A province with a null or empty city list keeps its single child row but hides the
			// grid.
			holder.gridView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 数组为1，只有一个Gridview
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group rows are recycled without a holder, so both views are looked up again on each
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.province_city_title, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.county_name_tv);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		// The arrow is set on every bind because a recycled row can carry another group's expanded
		// state.
		if (isExpanded) {
			imageView.setImageResource(R.drawable.arrow_up);
		} else {
			imageView.setImageResource(R.drawable.arrow_down);
		}
		String temp = provinces.get(groupPosition).provName;

		// A null or empty name shows as blank; a name ending in 省 loses that last character, so
		// 广东省 becomes 广东 while 北京 stays as it is.
		temp = TextUtils.isEmpty(temp) ? "" : temp.charAt(temp.length() - 1) == '省' ? temp.substring(0, temp.length() - 1) : temp;
		tv.setText(temp);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the tapped city grid, so its adapter's item at position is the City; the id
		// argument is not used.
		City city = (City) ((Adapter) parent.getAdapter()).getItem(position);
		Bundle bundle = new Bundle();
		// The handler receives what 0 with the City parcelled under the key "city", and handles it
		// on the Handler's own looper thread.
		bundle.putParcelable("city", city);
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = 0;
		handler.sendMessage(msg);
	}
}
