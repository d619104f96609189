/*
 * Feeds a GridView with one image cell per FilmPic, loading each picUrl into a RemoteImageView
 * that shows a placeholder until the image arrives. Cell height comes from the screen width. It is
 * computed at construction and again whenever setFilms swaps the list, and getView applies it to
 * each cell it returns. Every distinct cell view handed out is remembered in loadedImages.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film.FilmPic;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public final class FilmPicGridAdapter extends BaseAdapter {

	private Context context;
	private EfilmApplication app;
	private List<FilmPic> films = null;
	private Gallery gallery = null;
	private GridView gridView = null;
	
	private int selectedPosition = 0;
	/**
	 * Grows by one entry each time getView hands out a view not already in it; recycled views are
	 * found by contains and are not added twice.
	 */
	private List<RemoteImageView> loadedImages = new ArrayList<RemoteImageView>(1);
	
	private float imageHeight;
	/** Item的高度 */
	private int itemHeight;

	private int displayMode = 0;


	public FilmPicGridAdapter(Context context, GridView gridView, List<FilmPic> films) {
		this.context = context;
		this.app = (EfilmApplication)this.context.getApplicationContext();
		this.gridView = gridView;
		this.films = films;

		imageHeight = this.context.getResources().getDimension(R.dimen.dimen_height_1);
		displayMode = 1;

		updateItemHeight();

	}
	
	private void updateItemHeight() {
		int[] dSize = DeviceInfo.getScreenSize(this.context);
		// The width left after 45 px of margins is split into four columns. For example, a 1080 px
		// screen gives 1035 / 4 = 258 px per cell, with integer division dropping the remainder.
		int parentWidth = dSize[0] - 20 - 25;
		itemHeight = parentWidth / 4;
		if (this.films.size() % 4 == 0) {
			this.films.size();
		} else {
			this.films.size();
		}
	}

	public List<FilmPic> getFilms() {
		return films;
	}

	public void setFilms(List<FilmPic> films) {
		this.films = films;
		updateItemHeight();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return films.size();
	}

	@Override
	public Object getItem(int position) {
		// For any position below the list size the modulo leaves the index unchanged.
		return films.get(position % films.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteImageView imageView = null;

		if (convertView == null) {
			imageView = new RemoteImageView(context);

		} else {
			imageView = (RemoteImageView) convertView;
		}

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each cell spans its full column and takes the computed height; CENTER_CROP fills the
		// cell and trims whatever overflows.
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, itemHeight));
		
		String url = films.get(position).picUrl;
		imageView.setDefaultImage(R.drawable.def_img_1_1);
		if (displayMode == 0) {
			imageView.setImageUrl(url);

		} else if (displayMode == 1) {
			imageView.setImageUrl(url);

		}

		if (!this.loadedImages.contains(imageView)) {
			this.loadedImages.add(imageView);
		}

		return imageView;
	}

}
