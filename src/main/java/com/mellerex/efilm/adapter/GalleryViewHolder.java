/*
 * Caches the child views of one gallery item so they are looked up once; GalleryImageListener
 * toggles its progress layout, image and tip texts.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class GalleryViewHolder {
	final GalleryAdapter adapter;

	LinearLayout imageContainer;
	LinearLayout progressLayout;
	RemoteImageView image;
	TextView tipText1;
	TextView tipText2;

	GalleryViewHolder(GalleryAdapter adapter2) {
		adapter = adapter2;
	}
}
