/*
 * Region-name list adapter. The list starts empty when null is passed, and callers can clear it or
 * append to it. Each change calls notifyDataSetChanged so the list redraws. Rows reuse a holder
 * stored in the view tag and show the region name, or empty text when there is none.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter extends BaseAdapter {
	private Context context;
	private List<Region> regions;
	private LayoutInflater inflater;
	private ListView listView;

	public RegionAdapter(Context context, List<Region> regions,
			ListView listView) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		// A null argument becomes an empty list, so clear, addRegions and getCount never meet
		// null.
		if (regions == null) {
			this.regions = new ArrayList<Region>();
		} else {
			this.regions = regions;
		}
	}

	public void clear() {
		this.regions.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends to the same list object the constructor received, so the caller's list grows too.
	 * Passing null makes addAll throw.
	 */
	public void addRegions(List<Region> list) {
		this.regions.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegionViewHolder holde = null;
		if (convertView == null) {
			holde = new RegionViewHolder();
			convertView = inflater.inflate(R.layout.item_region_address, null);
			holde.nameText = (TextView) convertView
					.findViewById(R.id.tv_addr_name);
			convertView.setTag(holde);
		} else {
			holde = (RegionViewHolder) convertView.getTag();
		}
		Region region = regions.get(position);
		if (!TextUtils.isEmpty(region.regionName)) {
			holde.nameText.setText(region.regionName);
		} else {
			// Empty text is set explicitly so a recycled row does not keep the previous region's
			// name.
			holde.nameText.setText("");
		}
		return convertView;
	}

	class RegionViewHolder {
		TextView nameText;
	}

}
