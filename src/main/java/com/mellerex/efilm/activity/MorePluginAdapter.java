/*
 * Fills a grid of plugins in `MorePluginAct`, one round icon and a name per cell. `getView`
 * inflates a cell only when no recycled view is given. It keeps the icon and name views in a
 * `PluginHolder` stored as the view's tag, so recycled cells skip the `findViewById` lookups. The
 * adapter reads straight from the list it was given.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

final class MorePluginAdapter extends BaseAdapter {
	private List<Plugin> plugins;
	private Activity context;
	
	final MorePluginAct morePluginAct;

	public MorePluginAdapter(MorePluginAct act,Activity context, List plugins) {
		
		this.morePluginAct = act;
		
		// `this.plugins` is still null at this point, so the empty list is always created. The
		// next assignment then replaces it with the caller's list.
		if (this.plugins == null) {
			this.plugins = new ArrayList<Plugin>();
		}
		this.context = context;
		this.plugins = plugins;
	}

	@Override
	public final int getCount() {
		return plugins.size();
	}

	@Override
	public final Object getItem(int position) {
		return plugins.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PluginHolder holder = null;
		if (convertView == null) {
			holder = new PluginHolder(this);
			convertView = context.getLayoutInflater().inflate(
					R.layout.more_plugin_grid_item, null);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (PluginHolder) convertView.getTag();
		}
		final Plugin plugin = plugins.get(position);
		// The default image is set before any load because a recycled cell may still show the icon
		// of another plugin. When `iconUrl` is empty, the default stays.
		holder.icon.setDefaultImage(Integer.valueOf(R.drawable.def_img_1_1));

		String imgUrl = plugin.iconUrl;

		if (!TextUtils.isEmpty(imgUrl)) {
			holder.icon.loadImage(imgUrl);
		}

		holder.name.setText(plugin.name);

		return convertView;
	}
}
