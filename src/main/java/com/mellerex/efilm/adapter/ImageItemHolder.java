/*
 * Bundles one item row's layout, two remote images, an icon and three text views with the
 * ActivityAdapter given at construction; the widget fields start null until assigned.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class ImageItemHolder {

    LinearLayout container;
    RemoteImageView firstImage;
    RemoteImageView secondImage;
    ImageView icon;
    TextView titleText;
    TextView subtitleText;
    TextView priceText;

    final ActivityAdapter adapter;

    ImageItemHolder(ActivityAdapter adapter) {
        this.adapter = adapter;
    }
}
