/*
 * Backs a Gallery of MicroFilm cover cards. Each card's RemoteImageView loads the film's imgUrl
 * while a progress panel with an animated cup shows loading text. The card size is computed once
 * in the constructor from the screen dimensions, taken in portrait order, and shared by every
 * inflated item. getView reuses inflated items through a GalleryViewHolder kept in the view tag,
 * then starts a load. The load listener switches between the progress panel and the image, and
 * starts or stops the cup animation half a second later through a Handler.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<MicroFilm> films;
	/**
	 * Built once by initItemParams and applied to every inflated container, so all gallery cards
	 * share one size.
	 */
	private Gallery.LayoutParams itemParams;

	public GalleryAdapter(Activity activity, List<MicroFilm> films) {
		this.activity = activity;
		this.films = films;

		this.inflater = activity.getLayoutInflater();
		initItemParams();
	}

	private void initItemParams() {
		int[] screenSize = DeviceInfo.getScreenSize(activity);
		// Swap so index 0 holds the shorter side and index 1 the longer, which makes the card size
		// the same in landscape and portrait; e.g. 1920x1080 becomes 1080x1920.
		if (screenSize[0] > screenSize[1]) {
			int tempSize = screenSize[0];
			screenSize[0] = screenSize[1];
			screenSize[1] = tempSize;
		}
		// Width is the short side / 1.4 and height the long side / 1.8, each truncated to int; for
		// 1080x1920 this gives 771x1066.
		itemParams = new Gallery.LayoutParams(new Gallery.LayoutParams(
				(int) (screenSize[0] / 1.4), (int) (screenSize[1] / 1.80)));
	}

	/**
	 * Starts the frame animation that is the background of iv_cup, 500 ms later, through a Handler
	 * created on the calling thread; that background must be an AnimationDrawable or the cast
	 * throws.
	 */
	private void startCoverAnimation(final View itemView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View imgView = itemView.findViewById(R.id.iv_cup);
				AnimationDrawable ad = (AnimationDrawable) imgView
						.getBackground();
				ad.start();
			}
		}, 500);
	}

	/**
	 * Mirrors startCoverAnimation with the same 500 ms delay on the same view, so a start and a
	 * stop posted one after the other on one thread run in the order they were posted.
	 */
	private void stopCoverAnimation(final View itemView) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View imgView = itemView.findViewById(R.id.iv_cup);
				AnimationDrawable ad = (AnimationDrawable) imgView
						.getBackground();
				ad.stop();
			}
		}, 500);
	}

	@Override
	public int getCount() {
		return films.size();
	}

	@Override
	public Object getItem(int position) {
		return films.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to items only while the films list is
		// not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryViewHolder holder;
		// Child views are inflated and looked up only for new items; recycled items carry their
		// holder in the tag.
		if (convertView == null) {
			holder = new GalleryViewHolder();
			convertView = (LinearLayout) inflater.inflate(
					R.layout.gallery_image_item, null);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll);
			// The size goes on the inner ll container, not on the root view that getView returns.
			holder.container.setLayoutParams(itemParams);
			holder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_progress);
			holder.image = (RemoteImageView) convertView
					.findViewById(R.id.iv_image);

			holder.image.setDefaultImage(R.drawable.def_img_4_3);

			holder.tip1Text = (TextView) convertView.findViewById(R.id.tv_tip1);
			holder.tip2Text = (TextView) convertView.findViewById(R.id.tv_tip2);
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
		}

		// Final copies let the anonymous listener reach this item's holder and view; the callbacks
		// update those exact objects even if the Gallery has recycled the view for another
		// position by then.
		final GalleryViewHolder currentHolder = holder;
		final View currentView = convertView;

		MicroFilm movie = films.get(position);

		// Started shows the progress panel with the rest and loading texts and starts the cup;
		// complete hides the panel, shows the bitmap and stops the cup; failed and cancelled both
		// show the panel with the network error text and stop the cup.
		holder.image.loadImage(movie.imgUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(
							String imageUri,

							View view) {
						currentHolder.progressLayout
								.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						currentHolder.tip1Text
								.setText(R.string.prompt_network_error);
						// Clears the second line, which otherwise keeps the loading text set by
						// onLoadingStarted.
						currentHolder.tip2Text.setText("");

						stopCoverAnimation(currentView);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						currentHolder.progressLayout.setVisibility(View.GONE);
						currentHolder.image.setVisibility(View.VISIBLE);
						currentHolder.image.setImageBitmap(bitmap);

						stopCoverAnimation(currentView);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						currentHolder.progressLayout
								.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						currentHolder.tip1Text
								.setText(R.string.prompt_network_error);
						currentHolder.tip2Text.setText("");

						stopCoverAnimation(currentView);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						currentHolder.progressLayout
								.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						
						currentHolder.tip1Text.setText(R.string.take_rest); 
						currentHolder.tip2Text.setText(R.string.yxt_loading_for_you);

						startCoverAnimation(currentView);
					}

				});

		return convertView;
	}

	/**
	 * Cached child views of one inflated gallery item, stored as that item's tag.
	 */
	class GalleryViewHolder {
		LinearLayout container;
		RemoteImageView image;
		LinearLayout progressLayout;
		TextView tip1Text;
		TextView tip2Text;
	}

}
