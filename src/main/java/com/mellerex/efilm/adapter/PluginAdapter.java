/*
 * Lists plugins by name, one row each, with a divider line under every row except the last.
 * getCount treats a null list as empty, and getItem goes through getPlugin, which returns null for
 * a null or empty list.
 */
package com.mellerex.efilm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Plugin;

import java.util.List;

/**
 * @ClassName: PluginAdapter
 * @Description: 插件列表的Adapter
 */
public class PluginAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Plugin> plugins;

	public Plugin getPlugin(int position) {
		// Returns null for a null or empty list; any other out-of-range position throws from
		// List.get.
		return (plugins != null && plugins.size() > 0 ? plugins.get(position) : null);
	}

	@Override
	public int getCount() {
		return plugins == null ? 0 : plugins.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlugin(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginViewHolder holder;

		if (convertView == null) {
			holder = new PluginViewHolder();
			convertView = inflater.inflate(R.layout.plguin_item_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.plugin_title);
			holder.line = (ImageView) convertView.findViewById(R.id.viewLine);
			holder.emptyLayout = (LinearLayout) convertView.findViewById(R.id.emptyLayout);
			convertView.setTag(holder);
		} else {
			holder = (PluginViewHolder) convertView.getTag();
		}

		// The list only asks for positions below getCount, so plugins is non-null and non-empty
		// here.
		holder.title.setText(plugins.get(position).name);

		// The last row hides its divider. Visibility is set in both branches because rows are
		// recycled and a row may move between last and non-last positions.
		if (position == plugins.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class PluginViewHolder {
		public TextView title;

		public ImageView line;

		public LinearLayout emptyLayout;

	}
}
