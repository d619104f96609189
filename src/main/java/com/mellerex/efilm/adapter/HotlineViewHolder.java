/*
 * Holds a hotline row's icon, city and phone views so they are looked up once.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HotlineViewHolder {
	ImageView icon;
	TextView city;
	TextView phone;

	final HotlineAdapter adapter;

	HotlineViewHolder(HotlineAdapter adapter) {
		this.adapter = adapter;
	}
}
