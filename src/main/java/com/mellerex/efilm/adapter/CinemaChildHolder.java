/*
 * Plain container for the views of one CountyCinemaAdapter cinema entry: name, address and
 * distance texts, park, metro and mall icons, two show-list buttons, tag texts and layouts, and
 * price texts. It has no logic, so whoever creates it fills the fields, and only the adapter
 * reference is fixed at construction.
 */
package com.mellerex.efilm.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class CinemaChildHolder {
    TextView cinemaName;
    TextView cinemaAddress;
    TextView distanceText;

    RemoteImageView parkIcon;
    RemoteImageView metroIcon;
    RemoteImageView mallIcon;

    Button showListButton;
    Button showListBigButton;

    TextView introText;

    TextView nearText;
    TextView haveToText;
    TextView hotText;
    TextView recommendText;

    LinearLayout bottomLine;

    TextView lowestPriceText;
    TextView yuanqiText;

    LinearLayout leftTagLayout;
    LinearLayout rightTagLayout;

    final CountyCinemaAdapter adapter;

    CinemaChildHolder(CountyCinemaAdapter adapter) {
        this.adapter = adapter;
    }
}
