/*
 * Caches the four row views of a cinema list item; the constructor ignores its argument.
 */
package com.mellerex.efilm.activity.fragment;

import android.widget.Button;
import android.widget.TextView;

final class CinemaViewHolder {
	TextView nameView;
	TextView addressView;
	TextView distanceView;
	Button showListButton;

	CinemaViewHolder(CinemaListFragment owner) {
	}
}
