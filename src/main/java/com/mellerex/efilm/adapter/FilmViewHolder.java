package com.mellerex.efilm.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

/**
 * Caches the views of one film row, found once when the row is inflated and reused on every later
 * bind of that row.
 */
final class FilmViewHolder {
	RemoteImageView posterView;
	Button buyButton;
	TextView attrView;
	TextView nameView;
	TextView actorView;
	RelativeLayout scoreLayout;
	TextView scoreIntView;
	TextView scoreFloatView;
	TextView contentView;
	TextView timeView;
	LinearLayout rightContentLayout;
}
