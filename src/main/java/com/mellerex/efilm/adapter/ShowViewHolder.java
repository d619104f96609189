/*
 * Caches the child views of one ShowListAdapter row, kept in the row's tag so recycled rows skip
 * the findViewById lookups.
 */
package com.mellerex.efilm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.view.RemoteImageView;

public final class ShowViewHolder {
	public RemoteImageView image;
	public TextView showName;
	public TextView showTime;
	public TextView place;
	public ImageView seatIcon;
	public TextView price;
	final ShowListAdapter adapter;

	public ShowViewHolder(ShowListAdapter adapter) {
		this.adapter = adapter;
	}

}
