/*
 * Feeds advert images into a Gallery for CinemaListFragment, one RemoteImageView per Advert in the
 * supplied list. Every cell shares one layout-params object that fills the width and is 50 dp
 * tall, and each bind sets a default drawable before requesting the advert URL.
 */
package com.mellerex.efilm.activity.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Advert;
import com.mellerex.efilm.util.DensityUtils;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

final class AdvertGalleryAdapter extends BaseAdapter {
	final CinemaListFragment parent;
	private List<Advert> adverts = null;
	private Context context = null;

	private Gallery.LayoutParams layoutParams = null;

	public AdvertGalleryAdapter(CinemaListFragment paramHomeActivity,
			Context context, List paramList) {
		this.parent = paramHomeActivity;
		this.context = context;
		this.adverts = paramList;

		// -1 is MATCH_PARENT; the height comes from DensityUtils converting 50 dp for the
		// fragment's activity.
		this.layoutParams = new Gallery.LayoutParams(-1,
				DensityUtils.dp2px(paramHomeActivity.activity, 50.0F));
	}

	@Override
	public int getCount() {
		return this.adverts.size();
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
		// A recycled view is rebound in full below, so scale type, params, default image and tag
		// are all reset for the new position.
		RemoteImageView imageView = (RemoteImageView) convertView;
		if (imageView == null) {
			imageView = new RemoteImageView(this.context);
		}

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(this.layoutParams);
		imageView.setDefaultImage(Integer.valueOf(R.drawable.def_activity_bar)); // 默认加载广告图片
		imageView.loadImage(this.adverts.get(position).advertUrl);
		imageView.setTag(imageView.getImageTag(this.adverts.get(position).advertUrl));
		return imageView;
	}
}
