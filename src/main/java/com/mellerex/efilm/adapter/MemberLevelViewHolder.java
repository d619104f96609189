/*
 * Caches the child views of one member level row, which MemberLevelsAdapter looks up once at
 * inflation and keeps in the row's tag.
 */
package com.mellerex.efilm.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

final class MemberLevelViewHolder {
	FrameLayout itemLayout;
	RemoteImageView typeImageView;
	TextView typeNameView, upgradeView, infoView;
	ImageView memberTagView;
	ImageView bottomDividerView;
}
