/*
 * Holds the icon and name views of one plugin grid cell so that `MorePluginAdapter` can reuse
 * them.
 */
package com.mellerex.efilm.activity;

import android.widget.TextView;

import com.mellerex.efilm.view.CircleImageView;

final class PluginHolder {
	CircleImageView icon;
	TextView name;
	
	final MorePluginAdapter adapter;

	public PluginHolder(MorePluginAdapter adapter2) {
		
		this.adapter = adapter2;
		
	}
}
