/*
 * Holds the name and address texts, four tag texts and two tag layouts of a CinemaListAdapter row,
 * with the adapter fixed at construction; it has no logic of its own.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class CinemaListHolder {
    TextView cinemaName;
    TextView cinemaAddress;

    TextView nearText;
    TextView haveToText;
    TextView hotText;
    TextView recommendText;

    LinearLayout leftTagLayout;
    LinearLayout rightTagLayout;

    final CinemaListAdapter adapter;

    public CinemaListHolder(CinemaListAdapter cinemaListAdapter) {
	adapter = cinemaListAdapter;
    }

}
