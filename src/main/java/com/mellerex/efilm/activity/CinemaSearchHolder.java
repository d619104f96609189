/*
 * Caches the views of one search-result row, including the price views and the two tag layouts, so
 * a recycled row skips findViewById; it also keeps the adapter that created it.
 */
package com.mellerex.efilm.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CinemaSearchHolder {
    final CinemaSearchAdapter adapter;
    TextView activityPriceView;
    TextView addressView;
    TextView distanceView;
    TextView haveBeenView;
    LinearLayout leftTagLayout;
    TextView lowestPriceView;
    TextView recommendView;
    LinearLayout rightTagLayout;
    Button showListButton;
    TextView nearView;
    TextView hotView;
    TextView nameView;
	CinemaSearchHolder(CinemaSearchAdapter a){
		adapter=a;
	}
}
