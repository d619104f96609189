/*
 * Backs an endlessly scrolling gallery of advert images: each position is folded onto the advert
 * list by modulo, so the same RemoteImageView setup repeats the adverts in a loop. Each image's
 * tag is the index of its advert in the list.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.MainActivity;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

public class InfiniteAdvertAdapter extends BaseAdapter {
	private Context context;
	private List<Advert> adverts = null;
	private Gallery.LayoutParams layoutParams = null;
	
	public InfiniteAdvertAdapter(Context context, List<Advert> adverts) {
		this.context = context;
		this.adverts = adverts;
		// The row height is read from MainActivity.thumbWidth once here, so a later change to that
		// field doesn't affect this adapter.
		layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, MainActivity.thumbWidth);
	}

	/**
	 * Returns the first index whose URL equals the given one, or 0 when none does, so with
	 * duplicate URLs every copy maps to the first index. Each advert's URL must be non-null for
	 * the comparison.
	 */
	private int indexOfAdvert(String pictureUrl) {
		for (int i = 0; i < adverts.size(); i++) {
			if (adverts.get(i).advertUrl.equals(pictureUrl)) {
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE rows so the gallery scrolls without end. Each position maps to
		// position % size; for example, position 7 with 3 adverts shows advert 1. An empty list
		// reports no rows, so the modulo is never reached.
		return adverts.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return adverts.get(position % this.adverts.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteImageView imageView = (RemoteImageView) convertView;
		if (imageView == null) {
			imageView = new RemoteImageView(context);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		imageView.setDefaultImage(R.drawable.def_activity_guanggao);
		imageView.loadImage(adverts.get(position%adverts.size()).advertUrl, 1, 1);
		imageView.setTag(indexOfAdvert(adverts.get(position%adverts.size()).advertUrl));
		return imageView;
	}

}
