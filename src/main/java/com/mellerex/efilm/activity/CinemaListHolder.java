/*
 * Caches the eight views of one cinema list row, including the four badge views, so a recycled row
 * skips findViewById; it also keeps the owning activity.
 */
package com.mellerex.efilm.activity;

import android.widget.Button;
import android.widget.TextView;

final class CinemaListHolder {
	final CinemasListActivity activity;
    TextView addressView;
    TextView distanceView;
    TextView haveBeenView;
    TextView nameView;
    Button showListButton;
    TextView nearView;
    TextView hotView;
    TextView recommendView;
    
    CinemaListHolder(CinemasListActivity a){
    	activity=a;
    }
}
