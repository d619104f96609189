/*
 * Feeds a Gallery one RemoteImageView per advert, each stretched with FIT_XY to the full width at
 * a fixed height of 50 dp converted to pixels. The list activity is kept only to reach its inner
 * activity for that density conversion, while the separately passed context creates new views. A
 * view handed back for reuse is cast and pointed at the current advert's URL, with a default
 * drawable set first.
 */
package com.mellerex.efilm.activity;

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

/**
 * 格式化广告类
 */
final class AdvertGallery2Adapter extends BaseAdapter {
	private List<Advert> adverts = null;
	private Gallery.LayoutParams layoutParams = null;
	private Context context;
	final CinemasListActivity2 activity;

	public AdvertGallery2Adapter(CinemasListActivity2 activity, Context context, List adverts) {
		this.activity=activity;
		this.context = context;
		this.adverts = adverts;
		// Built once and shared by every view this adapter returns.
		layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this.activity.activity, 50.0F));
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
		// Ids are positions, so they follow the index, not the advert.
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
		imageView.setDefaultImage(Integer.valueOf(R.drawable.def_activity_bar));
		imageView.setImageUrl(adverts.get(position).advertUrl);
		//给imageview设置初始url,避免下载错位
		imageView.setTag(imageView.resolveUrl(adverts.get(position).advertUrl));
		return imageView;
	}
}
