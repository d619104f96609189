package com.mellerex.efilm.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.List;

/**
 * SelectFilmPicAct's gallery: one full-size picture a page; each page's tag is its URL.
 */
final class PicGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final SelectFilmPicAct activity;
	private final List<String> urls;

	PicGalleryAdapter(Context context, SelectFilmPicAct activity, List<String> urls) {
		this.context = context;
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteImageView picView = (RemoteImageView) convertView;
		if (picView == null) {
			picView = new RemoteImageView(context);
			picView.setLayoutParams(activity.galleryLayoutParams);
			picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			picView.setDefaultImage(R.drawable.def_img_4_3);
		}
		picView.setImageUrl(urls.get(position));
		picView.setTag(urls.get(position));
		return picView;
	}
}
