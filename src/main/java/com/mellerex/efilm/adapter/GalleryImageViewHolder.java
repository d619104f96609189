/*
 * Caches the image view, progress panel and two tip text views of one gallery row, kept as its
 * tag.
 */
package com.mellerex.efilm.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class GalleryImageViewHolder {
	LinearLayout container;
	LinearLayout progressLayout;
	RemoteImageView imageView;
	TextView tipView1, tipView2;
}
