/*
 * Shows a film's photo entry on the detail screen: the photo count as a title and the first photo
 * as a cropped image, with the play button hidden. The constructor inflates the layout into this
 * view, binds the child views, fills them from the hosting activity's film, and then wires all
 * four children to one click handler. Any of those clicks opens PicGridViewActivity with the film
 * passed as the "myFlim" extra.
 */
package com.mellerex.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.activity.PicGridViewActivity;
import com.mellerex.efilm.view.RemoteImageView;

/**
 * 封装影片详情页的剧照入口
 * 
 */
public class FilmDetailPicsView extends LinearLayout implements View.OnClickListener {
	/**
	 * Set by casting the constructor's Context, so the view must be created with a
	 * FlimDetailActivity or init throws ClassCastException; the film data and resetHandler are
	 * read from it.
	 */
	FlimDetailActivity activity;
	LinearLayout picContainer;
	TextView titleText;
	ImageButton playButton;
	ImageView rightIcon;
	RemoteImageView picView;

	public FilmDetailPicsView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Because inflate was given this as its root, it returns this view itself, so picContainer is
	 * re-pointed here to the ll_pic_video child and the other views are looked up inside it.
	 */
	private void bindViews() {
		picContainer = (LinearLayout) findViewById(R.id.ll_pic_video);
		titleText = (TextView) picContainer.findViewById(R.id.tv_title);
		playButton = (ImageButton) picContainer
				.findViewById(R.id.ib_film_video_play);
		picView = (RemoteImageView) picContainer
				.findViewById(R.id.riv_film_video);
		rightIcon = (ImageView) picContainer.findViewById(R.id.iv_right_icon);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	private void init(Context context) {
		activity = (FlimDetailActivity) context;
		picContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_filmdetail_pics, this);
		bindViews();
		showFirstPic();
		setClickListeners();
	}

	private void setClickListeners() {
		titleText.setOnClickListener(this);
		picView.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		playButton.setOnClickListener(this);
	}

	/**
	 * Acts only when the film has at least one photo; otherwise the views keep their layout
	 * defaults. With 5 photos the title becomes "5张照片". The default drawable stays if the first
	 * entry is null, or until its URL loads.
	 */
	private void showFirstPic() {
		if (activity.film != null&&activity.film.filmPics != null &&activity.film.filmPics.size()>0) {
			String title = activity.film != null &&activity.film.filmPics != null &&activity.film.filmPics.size()>0 ? (activity.film.filmPics.size() + "张照片")
					: "";
			titleText.setText(title);
			playButton.setVisibility(View.GONE);
			picView.setDefaultImage(R.drawable.def_img_1_1);
			if (activity.film.filmPics.get(0) != null) {
				String picUrl = activity.film.filmPics.get(0).picUrl;
				picView.loadImage(picUrl, 1, 3);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
		case R.id.iv_right_icon:
		case R.id.riv_film_video:
		case R.id.ib_film_video_play:
			// secureMode acts as a shared guard: it is set before the launch, so further taps here
			// do nothing while it stays true; resetHandler is sent message 1000 with a 500 ms
			// delay.
			if (!EfilmApplication.instance.secureMode) {
				EfilmApplication.instance.secureMode = true;
				activity.resetHandler.sendEmptyMessageDelayed(1000, 500);
				Intent intent = new Intent(activity, PicGridViewActivity.class);
				intent.putExtra("myFlim", activity.film);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
