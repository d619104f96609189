/*
 * Caches a cinema row's three text views, which ShowListAdapter2.getGroupView fills once and keeps
 * in the row's tag for reuse.
 */
package com.mellerex.efilm.adapter;

import android.widget.TextView;

final class CinemaGroupHolder {
	TextView cinemaName;
	TextView cinemaAddress;
	TextView distanceText;
	final ShowListAdapter2 adapter;

	CinemaGroupHolder(ShowListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
