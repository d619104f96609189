/*
 * Builds a single-choice list of filter entries whose first entry, 显示全部 with an empty value,
 * starts out selected. A null or empty input array gives built-in 2D, 3D and IMAX entries.
 * Otherwise each input string becomes an entry whose value is its lowercase form. selectIndex and
 * selectValue move the selection and redraw, and getView shows the check image only on selected
 * entries.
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

public final class FormatFilterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private FilterItem items[] = null;
	private Context context;

	public FormatFilterAdapter(Context _context, String[] scheduleFormatArray) {
		this.context = _context;
		buildItems(scheduleFormatArray);
	}

	private void buildItems(String[] scheduleFormatArray) {
		if (scheduleFormatArray == null || scheduleFormatArray.length <= 0) {
			items = new FilterItem[4];
			for (int i = 0; i < items.length; i++) {
				items[i] = new FilterItem(this);
			}
			items[0].name = "显示全部";
			items[0].value = "";
			items[0].selected = true;

			items[1].name = "2D";
			items[1].value = "2d";
			items[1].selected = false;

			items[2].name = "3D";
			items[2].value = "3d";
			items[2].selected = false;

			items[3].name = "IMAX";
			items[3].value = "imax";
			items[3].selected = false;
		} else {
			// Example: {"2D","IMAX"} gives n = 3, with entries 显示全部/"", 2D/"2d" and IMAX/"imax". A
			// null element produces an entry with a null name and an empty value.
			int n = 1 + scheduleFormatArray.length;
			items = new FilterItem[n];
			items[0] = new FilterItem(this);
			items[0].name = "显示全部";
			items[0].value = "";
			items[0].selected = true;

			for (int i = 1; i < n; i++) {
				items[i] = new FilterItem(this);
				items[i].name = scheduleFormatArray[i - 1];
				items[i].value = (scheduleFormatArray[i - 1] != null) ? scheduleFormatArray[i - 1]
						.toLowerCase() : "";
				items[i].selected = false;
			}
		}
	}

	/**
	 * An index outside 0 to length-1 matches nothing and leaves every entry unselected.
	 */
	public void selectIndex(int index) {
		for (int i = 0; i < items.length; i++) {
			if (index == i) {
				items[i].selected = true;
			} else {
				items[i].selected = false;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Matching ignores case, and every value built here is non-null. So v = "" selects the first
	 * entry, while an unknown value or null leaves none selected. Duplicate values, such as input
	 * {"2D","2d"}, are all selected together.
	 */
	public void selectValue(String v) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].value.equalsIgnoreCase(v)) {
				items[i].selected = true;
			} else {
				items[i].selected = false;
			}
		}

		this.notifyDataSetChanged();
	}

	public FilterItem getFilterItem(int index) {
		// There is no bounds check, so an invalid index throws ArrayIndexOutOfBoundsException.
		return items[index];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cv = convertView;

		// No holder is used, so the views are looked up on every call. The check image's
		// visibility is set in both cases, which keeps recycled rows correct.
		if (cv == null) {
			cv = LayoutInflater.from(this.context).inflate(R.layout.select_list_item, null);
		}

		TextView textView = (TextView) cv.findViewById(R.id.textItem);
		ImageView img = (ImageView) cv.findViewById(R.id.img_selected);

		if (items[position].selected) {
			img.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
		}

		textView.setText(items[position].name);
		return cv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
