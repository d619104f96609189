/*
 * Holds the views of one cinema row, looked up once by CinemaListAdapter and stored as the row's
 * tag for reuse.
 */
package com.mellerex.efilm.activityweb;

import android.widget.Button;
import android.widget.TextView;

final class CinemaViewHolder {
    final CinemaListAdapter adapter;
    TextView addressText;
    TextView distanceText;
    TextView haveBeenText;
    TextView hotText;
    TextView nameText;
    TextView nearText;
    TextView recommendText;
    Button showListButton;

    CinemaViewHolder(CinemaListAdapter adapter) {
        this.adapter = adapter;
    }
}
