package com.mellerex.efilm.sharesdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.sharesdk.model.ShareItem;

import java.util.List;

/**
 * The share grid of SharePopup: each cell shows the item's icon above its title.
 */
public class GridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ShareItem> items;

	public GridAdapter(Activity activity, List<ShareItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public ShareItem getShareItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(activity);
			cell.setGravity(Gravity.CENTER);
			cell.setCompoundDrawablePadding(8);
			cell.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		ShareItem item = items.get(position);
		cell.setText(item.title);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
		return cell;
	}
}
