/*
 * Stores the advert the gallery now shows in fragment.adPosition and redraws the dot indicator. It
 * runs for user swipes and for the setSelection calls made by AdvertRotateHandler.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;
import android.widget.AdapterView;

final class AdvertSelectedListener implements AdapterView.OnItemSelectedListener {

    final CinemaListFragment fragment;

    AdvertSelectedListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        fragment.adPosition = position;

        fragment.updateAdIndicator();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
