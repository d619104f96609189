/*
 * Holds the city text view for a row recycled by CityAdapter.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

final class CityViewHolder {
	TextView cityText;
	final CityAdapter adapter;

	CityViewHolder(CityAdapter adapter) {
		this.adapter = adapter;
	}

}
