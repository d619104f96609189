/*
 * Feeds thumbnails to a grid in which videos come before pictures, and every cell gets the same
 * thumbnail width and height. A position below the video count shows that video's preview with a
 * play button. Later positions index the picture list, shifted down by the video count. Thumbnail
 * width defaults to 120 dp in pixels and can be replaced through setThumbWidth. The height starts
 * at 0, so setThumbHeight must be called before cells are bound.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.ViewFile;
import com.mellerex.efilm.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class FilmPicAdapter extends BaseAdapter {
	private List<Film.FilmPic> picList = null;

	private List<ViewFile> videoList = null;
	private Gallery gallery = null;
	private GridView gridView = null;
	private EfilmApplication app;
	private Context context;
	private int pageOffset = 0;
	private float itemHeight;// 电影物料图片的高度
	private int columnWidth;
	private int imageRatioMode;// 图片更新方式
	private int thumbWidth;// 宽度
	private int thumbHeight;// 高度

	/**
	 * Each distinct image view bound so far, added once.
	 */
	private List<RemoteImageView> renderedViews = new ArrayList<RemoteImageView>(1);

	public FilmPicAdapter(Context context, GridView gridView, List<Film.FilmPic> picList) {

		this.context = context;
		app = (EfilmApplication) this.context.getApplicationContext();
		this.gridView = gridView;
		this.picList = picList;
		this.itemHeight = context.getResources().getDimension(R.dimen.dimen_height_1);
		// Mode 1 selects the second loadImage branch in getView.
		this.imageRatioMode = 1;
		updateLayout();
		this.thumbWidth=DeviceInfo.dipToPx(context, 120.0F);
	}

	private void updateLayout() {
		int screenWidth = DeviceInfo.getScreenSize(context)[0];
		// Four columns after a 45-pixel margin: a 720-pixel-wide screen gives (720 - 45) / 4 =
		// 168.
		columnWidth = (screenWidth - 20 - 25) / 4;// 每一列子项宽度
		
		int rowNum = 0;
		if (picList != null) {
			int count = picList.size();
			if (videoList != null) {
				count += videoList.size();
			}
			// Row count is the item count over four, rounded up: 9 items give 3 rows.
			if (count % 4 == 0) {
				rowNum = count / 4;
			} else {
				rowNum = count / 4 + 1;
			}
		}
	}

	public List<Film.FilmPic> getPicList() {
		return picList;
	}
	
	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public void setPicList(List<Film.FilmPic> picList) {
		this.picList = picList;
		updateLayout();
		notifyDataSetChanged();

	}
	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	@Override
	public int getCount() {
		int count=0;
		if (picList != null) {
			count+=picList.size();
		}
		if (videoList!=null) {
			count+=videoList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		if (picList != null) {
			return picList.get(position%picList.size());
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicHolder holder = new PicHolder();
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.template_film_pic, null);
		// Views are looked up on every bind, whether or not the view was recycled.
		holder.filmImage = (RemoteImageView) view.findViewById(R.id.filmImage);
		holder.playButton = (ImageView) view.findViewById(R.id.iv_video_btn);

		RemoteImageView filmImage = holder.filmImage;
		filmImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filmImage.getLayoutParams();
		// The size is written into the image's existing layout params from thumbHeight and
		// thumbWidth.
		lp.height = thumbHeight;
		lp.width = thumbWidth;

		// With 2 videos and 5 pictures, position 1 shows the second video and position 4 shows
		// picList[2].
		int videoCount = 0;
		if (videoList != null) {
			videoCount = videoList.size();
		}
		String path = "";
		Object obj=null;
		// 视频排在图片之前
		if (position  < videoCount) {
			path = videoList.get(position).viewPic;
			obj =videoList.get(position);
			holder.playButton.setVisibility(View.VISIBLE);
		} else {
			path = picList.get(position - videoCount).picUrl;
			obj =picList.get(position - videoCount);
			holder.playButton.setVisibility(View.GONE);
		}
		
		// The tag holds the backing ViewFile or FilmPic object, not the holder.
		view.setTag(obj);
		filmImage.setDefaultImage(R.drawable.def_img_1_1);
		if (imageRatioMode == 0) {
			filmImage.loadImage(path, 1, 3);

		} else if (imageRatioMode == 1) {

			filmImage.loadImage(path, 1, 5);

		}
		// The contains check keeps each image view in the list only once.
		if (!renderedViews.contains(filmImage)) {
			renderedViews.add(filmImage);
		}

		return view;
	}

	public class PicHolder {
		RemoteImageView filmImage;
		ImageView playButton;
	}

}
