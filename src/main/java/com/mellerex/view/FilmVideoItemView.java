package com.mellerex.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.FileDetailVideoesListActivity;
import com.mellerex.efilm.activity.FlimDetailActivity;
import com.mellerex.efilm.view.RemoteImageView;

/**
 * 影片详情页的视频入口 (FilmDetailPicsView's video twin): the first trailer's picture with a play
 * button and the number of videos; a tap opens the film's video list.
 */
public class FilmVideoItemView extends LinearLayout implements View.OnClickListener {
	FlimDetailActivity activity;
	TextView titleText;
	ImageButton playButton;
	ImageView rightIcon;
	RemoteImageView picView;

	public FilmVideoItemView(Context context) {
		super(context);
		activity = (FlimDetailActivity) context;
		LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_filmdetail_pics, this)
				.findViewById(R.id.ll_pic_video);
		titleText = (TextView) container.findViewById(R.id.tv_title);
		playButton = (ImageButton) container.findViewById(R.id.ib_film_video_play);
		picView = (RemoteImageView) container.findViewById(R.id.riv_film_video);
		rightIcon = (ImageView) container.findViewById(R.id.iv_right_icon);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (activity.film != null && activity.film.viewFiles != null && activity.film.viewFiles.size() > 0) {
			titleText.setText(activity.film.viewFiles.size() + "个视频");
			playButton.setVisibility(View.VISIBLE);
			picView.setDefaultImage(R.drawable.def_img_1_1);
			if (activity.film.viewFiles.get(0) != null) {
				picView.loadImage(activity.film.viewFiles.get(0).viewPic, 1, 3);
			}
		}
		titleText.setOnClickListener(this);
		picView.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		playButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FileDetailVideoesListActivity.class);
		intent.putExtra("film", activity.film);
		activity.startActivity(intent);
	}
}
