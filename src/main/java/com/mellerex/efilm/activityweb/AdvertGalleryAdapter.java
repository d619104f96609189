/*
 * Adapts a list of Advert items to a Gallery. Each item is a RemoteImageView that fills the width,
 * is 50dp high and is stretched to fit. It shows the advert's image URL, with a default banner
 * until that image arrives.
 */
package com.mellerex.efilm.activityweb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.DisplayUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

final class AdvertGalleryAdapter extends BaseAdapter {
	final CinemaListFragment owner;
	private Context context;
	private List<Advert> adverts = null;
	private Gallery.LayoutParams galleryParams = null;

	/**
	 * adverts must be non-null because getCount calls size on it; the raw List is assumed to hold
	 * Advert items.
	 */
	public AdvertGalleryAdapter(CinemaListFragment owner, Context context, List adverts) {
		super();
		this.owner = owner;
		this.context = context;
		this.adverts = adverts;
		// One set of layout params, made once from the owner's hostActivity, is shared by every
		// item view.
		this.galleryParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(owner.hostActivity, 50.0F));
	}

	@Override
	public int getCount() {
		return adverts.size();
	}

	@Override
	public Object getItem(int position) {
		return adverts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views are cast straight to RemoteImageView, which holds as long as this adapter
		// made every view the Gallery passes back.
		RemoteImageView img = (RemoteImageView) view;
		if (img == null) {
			img = new RemoteImageView(context);
		}
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setLayoutParams(galleryParams);
		img.setDefaultImage(Integer.valueOf(R.drawable.def_activity_bar));
		img.setImageUrl(adverts.get(position).advertUrl);
		// The view is tagged with the image's key for its URL.
		img.setTag(img.getImageKey(adverts.get(position).advertUrl));
		return img;
	}

}
