/*
 * Holds the four looked-up views of one cinema row so a recycled row reuses them, plus the owning
 * list activity.
 */
package com.mellerex.efilm.activity;

import android.widget.Button;
import android.widget.TextView;

final class CinemaList2Holder {

	final CinemasListActivity2 activity;
    TextView addressView;
    TextView distanceView;
    TextView nameView;
    Button showListButton;
    CinemaList2Holder(CinemasListActivity2 ac){
    	activity = ac;
    }
}
