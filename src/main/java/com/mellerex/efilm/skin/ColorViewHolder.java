/*
 * Caches the child views of one color cell so that getView skips repeated findViewById lookups.
 */
package com.mellerex.efilm.skin;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ColorViewHolder {
	ImageView image;
	ImageView selectImage;
	ProgressBar progressBar;
	LinearLayout progressLayout;
	TextView progressText;
}
