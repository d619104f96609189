/*
 * Supplies film poster pages to a Gallery. Each page is sized from the screen and filled by an
 * asynchronous image load. While an image loads, a progress panel with a cup frame animation is
 * shown. On success the image replaces the panel; on failure or cancellation the panel stays with
 * a network error prompt. The page size is computed once in the constructor and shared by every
 * page.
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

import com.mellerex.util.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class FilmGalleryAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<Film> films;
	private LayoutInflater inflater;
	/**
	 * Shared size for every page, set once by initGalleryParams.
	 */
	private Gallery.LayoutParams galleryParams;
	
	class GalleryHolder {
		LinearLayout container;
		LinearLayout progressLayout;
		RemoteImageView image;
		TextView titleText;
		TextView subtitleText;
	}
	
	public FilmGalleryAdapter(Activity activity, List<Film> films) {
		this.activity = activity;
		this.films = films;
		inflater = activity.getLayoutInflater();
		initGalleryParams();
	}
	
	private void initGalleryParams() {
		
		int[] ints = DeviceInfo.getScreenSize(activity);
		// 按竖屏方向计算
		if (ints[0] > ints[1]) {
			int temp = ints[0];
			ints[0] = ints[1];
			ints[1] = temp;
		}
		// Width is the short side divided by 1.4 and height the long side divided by 1.8, both
		// truncated: a 720 by 1280 screen in either orientation gives 514 by 711.
		galleryParams = new Gallery.LayoutParams(new Gallery.LayoutParams(
				(int) (ints[0] / 1.4), (int) (ints[1] / 1.8)));
	}
	
	/**
	 * Starts the cup's frame animation half a second later; the iv_cup background must be an
	 * AnimationDrawable or the cast fails.
	 */
	private void startCupAnimation(final View view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View cupView = view.findViewById(R.id.iv_cup);
				AnimationDrawable animationDrawable = (AnimationDrawable) cupView.getBackground();
				animationDrawable.start();
			}
		}, 500);
	}
	
	/**
	 * Stops the same animation after the same half-second delay.
	 */
	private void stopCupAnimation(final View view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View cupView = view.findViewById(R.id.iv_cup);
				AnimationDrawable animationDrawable = (AnimationDrawable) cupView.getBackground();
				animationDrawable.stop();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GalleryHolder holder;
		View view = convertView;
		// Only new pages are inflated and given galleryParams; recycled pages reuse the holder
		// stored in their tag.
		if (view == null) {
			holder = new GalleryHolder();
			view = (LinearLayout) inflater.inflate(R.layout.gallery_image_item, null);
			holder.container = (LinearLayout) view.findViewById(R.id.ll);
			holder.container.setLayoutParams(galleryParams);
			holder.progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
			holder.image = (RemoteImageView) view.findViewById(R.id.iv_image);
			holder.image.setDefaultImage(R.drawable.def_img_4_3);
			holder.titleText = (TextView) view.findViewById(R.id.tv_tip1);
			holder.subtitleText = (TextView) view.findViewById(R.id.tv_tip2);
			view.setTag(holder);
		} else {
			holder = (GalleryHolder) view.getTag();
		}
		
		// Final copies let the anonymous listener update this page when the load reports back.
		final GalleryHolder currentHolder = holder;
		final View currentView = view;
		holder.image.loadImage(
				films.get(position).imgUrl, 
				new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
						// Cancellation is handled like a failure: panel shown, image hidden, error
						// prompt, animation stopped.
						currentHolder.progressLayout.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						currentHolder.titleText.setText(R.string.prompt_network_error);
						currentHolder.subtitleText.setText("");
						stopCupAnimation(currentView);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// On success the panel hides and the loaded bitmap is set on the image
						// directly.
						currentHolder.progressLayout.setVisibility(View.GONE);
						currentHolder.image.setVisibility(View.VISIBLE);
						currentHolder.image.setImageBitmap(loadedImage);
						stopCupAnimation(currentView);
					}
					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						currentHolder.progressLayout.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						currentHolder.titleText.setText(R.string.prompt_network_error);
						currentHolder.subtitleText.setText("");
						stopCupAnimation(currentView);
					}
					@Override
					public void onLoadingStarted(String imageUri, View v) {
						// While loading, the panel shows the resting and loading prompts and the
						// cup animation starts.
						currentHolder.progressLayout.setVisibility(View.VISIBLE);
						currentHolder.image.setVisibility(View.GONE);
						currentHolder.titleText.setText(R.string.take_rest);
						currentHolder.subtitleText.setText(R.string.yxt_loading_for_you);
						startCupAnimation(currentView);
					}
		});
		
		return view;
	}

}
