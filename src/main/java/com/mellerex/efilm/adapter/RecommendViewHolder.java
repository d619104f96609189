/*
 * Caches the views of one hot-recommendation cell. HotRecommandAdapter fills the fields when it
 * inflates a row, stores the holder as the row's tag and rebinds through it on reuse.
 */
package com.mellerex.efilm.adapter;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

public final class RecommendViewHolder {
	public FrameLayout coverLayout;
	public RemoteImageView image;
	public TextView title;

	public TextView attrText;
	public LinearLayout attrLayout;
	public LinearLayout scoreLayout;
	public TextView scoreInt;
	public TextView scoreFloat;
	public RatingBar ratingBar;
	public TextView subTitle;

	final HotRecommandAdapter adapter;

	public RecommendViewHolder(HotRecommandAdapter adapter) {
		this.adapter = adapter;
	}
}
