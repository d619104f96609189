/*
 * Opens the advert tapped in the fragment's advert gallery by passing it, with a fixed type of 3,
 * to EfilmUtils.handleAdvertClick along with the fragment's host activity.
 */
package com.mellerex.efilm.activityweb;

import android.view.View;
import android.widget.AdapterView;

import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.EfilmUtils;

final class AdvertItemClickListener implements AdapterView.OnItemClickListener {

    final CinemaListFragment fragment;

    AdvertItemClickListener(CinemaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The gallery's adapter is the AdvertGalleryAdapter that AdvertLoadListener installs, so
        // each item is an Advert.
        Advert advert = (Advert) parent.getAdapter().getItem(position);
        int type = 3;

        EfilmUtils.handleAdvertClick(fragment.hostActivity, type, advert);
    }
}
