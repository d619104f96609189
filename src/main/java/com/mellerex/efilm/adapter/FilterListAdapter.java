/*
 * Backs a single-choice filter list whose first option, 显示全部, has an empty value and starts
 * selected. It is followed either by the given tags or, when none are given, by a fixed 2D/3D/IMAX
 * set. Selection lives in each OptionItem's flag and is changed through selectIndex or
 * selectByValue, which both refresh the list; getView shows the check image only on selected rows.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 筛选列表
 * 
 */

public class FilterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * label is the displayed text, value is the lowercased form matched by selectByValue, and
	 * selected drives the check image.
	 */
	public class OptionItem {
		public String label;
		public String value;
		public boolean selected;
	}

	private OptionItem[] items;
	private Context context;
	public FilterListAdapter(Context context, String[] tags) {
		this.context = context;
		setItems(tags);
	}
	
 	/**
 	 * Fallback option set used when setItems gets a null or empty tag array.
 	 */
 	private void resetItems() {
		items = new OptionItem[4];
		for (int i = 0; i < items.length; i++) {
			OptionItem oi = new OptionItem();
			items[i] = oi;
		}
		items[0].label = "显示全部";
		items[0].value = "";
		items[0].selected = true;

		items[1].label = "2D";
		items[1].value = "2d";
		items[1].selected = false;

		items[2].label = "3D";
		items[2].value = "3d";
		items[2].selected = false;

		items[3].label = "IMAX";
		items[3].value = "imax";
		items[3].selected = false;
	}

	/**
	 * Exactly the matching index becomes selected; an index outside the array clears every
	 * selection.
	 */
	public void selectIndex(int index) {
		for (int i = 0; i < items.length; i++) {
			if (index == i) {
				items[i].selected = true;
			} else {
				items[i].selected = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Matching ignores case. A null value matches nothing and clears all selections, while an
	 * empty string selects 显示全部 and any entry built from a null tag.
	 */
	public void selectByValue(String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].value.equalsIgnoreCase(value)) {
				items[i].selected = true;
			} else {
				items[i].selected = false;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Selection restarts on the first entry, and unlike the select methods this does not call
	 * notifyDataSetChanged.
	 */
	public void setItems(String[] tags) {
		if (tags == null || tags.length <= 0) {
			resetItems();
			return;
		}

		// One extra slot for the 显示全部 entry, so three tags make four items.
		items = new OptionItem[tags.length + 1];
		OptionItem oi = new OptionItem();
		oi.label = "显示全部";
		oi.value = "";
		oi.selected = true;
		items[0] = oi;

		for (int i = 0; i < tags.length; i++) {
			OptionItem o = new OptionItem();
			o.label = tags[i];
			o.value = tags[i]!=null?tags[i].toLowerCase():"";
			o.selected = false;
			items[i + 1] = o;
		}
	}

	public OptionItem getOption(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return getOption(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_list_item, null);
		}
		TextView textItem = (TextView) convertView.findViewById(R.id.textItem);
		ImageView imgSelect = (ImageView) convertView.findViewById(R.id.img_selected);
		
		// The check image visibility is set on every bind, fresh or recycled row alike.
		if (items[position].selected) {
			imgSelect.setVisibility(View.VISIBLE);
		} else {
			imgSelect.setVisibility(View.GONE);
		}
		textItem.setText(items[position].label);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
