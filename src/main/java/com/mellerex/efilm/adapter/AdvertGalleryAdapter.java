/*
 * Supplies a gallery with one full-width image per advert, each loaded from the advert's URL into
 * a RemoteImageView that shares one layout. Positions map one to one onto the list, so the row
 * count is the list size and each id is its position.
 */
package com.mellerex.efilm.adapter;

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

public class AdvertGalleryAdapter extends BaseAdapter {
	private Context context;
	private List<Advert> adverts = null;
	private Gallery.LayoutParams layoutParams = null;

	public AdvertGalleryAdapter(Context context, List<Advert> adverts) {
		this.context = context;
		this.adverts = adverts;
		// One LayoutParams is shared by every image: full width, and a height taken from
		// R.dimen.ad_height, already resolved to pixels by the resources.
		layoutParams = new Gallery.LayoutParams(
    			Gallery.LayoutParams.FILL_PARENT, 
    			this.context.getResources().getDimensionPixelSize(R.dimen.ad_height));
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; the cast assumes the gallery only hands back views that
		// this adapter made.
		RemoteImageView imageView = (RemoteImageView) convertView;
		if (imageView == null) {
			imageView = new RemoteImageView(context);
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		imageView.setDefaultImage(R.drawable.def_activity_bar);
		imageView.loadImage(adverts.get(position).advertUrl, 1, 1);
		// The tag is set after loading and holds the key that RemoteImageView derives from the
		// same URL.
		imageView.setTag(imageView.getImageKey(adverts.get(position).advertUrl));
		return imageView;
	}

}
