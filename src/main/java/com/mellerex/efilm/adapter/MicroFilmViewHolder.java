/*
 * Caches the image, name text, and the type, director and actor layouts and text views of one
 * micro film row.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class MicroFilmViewHolder {
	RemoteImageView imageView;
	LinearLayout typeLayout,directorLayout, actorLayout;
	TextView nameView,directorView, actorView, typeView;
}
