/*
 * Keeps the frame, poster image, top layout and white frame view of one film gallery item, plus
 * the adapter that made it.
 */
package com.mellerex.efilm.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.efilm.view.RemoteImageView;

final class ShowsGalleryHolder {
    final ShowsGalleryAdapter adapter;
    FrameLayout allLayout;
    RemoteImageView image;
    LinearLayout topLayout;
    ImageView whiteRect;

	ShowsGalleryHolder(ShowsGalleryAdapter a){
		adapter=a;
	}
}
