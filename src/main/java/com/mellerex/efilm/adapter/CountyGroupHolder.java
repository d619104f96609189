/*
 * Holds the county name text and arrow image of a CountyCinemaAdapter group row, with the adapter
 * fixed at construction; it has no logic.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CountyGroupHolder {
    TextView countyNameText;
    ImageView arrowImage;

    final CountyCinemaAdapter adapter;

    CountyGroupHolder(CountyCinemaAdapter adapter) {
        this.adapter = adapter;
    }
}
