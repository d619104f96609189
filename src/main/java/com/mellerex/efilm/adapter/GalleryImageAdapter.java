/*
 * Supplies Gallery items for a list of MicroFilm objects, each showing the film's remote image at
 * one size derived from the screen. The constructor computes that size once. getView inflates or
 * reuses a row, caches its child views in a GalleryImageViewHolder stored as the view tag, and
 * starts loading the film's imgUrl. The loading listener swaps between a progress panel with tip
 * texts and the image. Half a second after each state change it starts or stops the frame
 * animation on the row's iv_cup view.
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

import com.mellerex.common.DeviceInfo;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.MicroFilm;
import com.mellerex.efilm.view.RemoteImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public final class GalleryImageAdapter extends BaseAdapter {

	private Activity activity;
	private List<MicroFilm> films;
	private LayoutInflater inflater;

	/**
	 * Built once in the constructor and applied to every item container, so all gallery items
	 * share the same width and height.
	 */
	private Gallery.LayoutParams itemLayoutParams;

	public GalleryImageAdapter(Activity activity, List<MicroFilm> films) {
		this.activity = activity;
		this.films = films;

		inflater = activity.getLayoutInflater();

		int[] screenSize = DeviceInfo.getScreenSize(activity);
		int [] imageSize = new int[2];
		int height,width;
		// The smaller screen dimension goes into imageSize[0] and the larger into imageSize[1], so
		// the item size is the same in portrait and landscape.
		if(screenSize[0] > screenSize[1]){
			imageSize[0] = screenSize[1];
			imageSize[1] = screenSize[0];
		}else{
			imageSize[0] = screenSize[0];
			imageSize[1] = screenSize[1];
		}
		
		// For example, a 1080 by 1920 screen gives width 1080/1.4 = 771 and height 1920/1.8 =
		// 1066, after truncation toward zero.
		width = (int) (imageSize[0]/1.4);
		height = (int) (imageSize[1]/1.8);
		
		itemLayoutParams = new Gallery.LayoutParams(
				new Gallery.LayoutParams(width, height));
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GalleryImageViewHolder holder;
		// A row is inflated only when there is no view to recycle, and its holder is kept as the
		// tag so later reuse skips the findViewById lookups.
		if (convertView == null) {
			holder = new GalleryImageViewHolder();
			convertView = inflater.inflate(R.layout.gallery_image_item, null);
			LinearLayout ll = (LinearLayout) convertView;
			holder.container = (LinearLayout) ll.findViewById(R.id.ll);
			holder.container.setLayoutParams(itemLayoutParams);

			holder.progressLayout = (LinearLayout) ll
					.findViewById(R.id.ll_progress);

			holder.imageView = (RemoteImageView) ll.findViewById(R.id.iv_image);
			holder.imageView.setDefaultImage(R.drawable.def_img_4_3);

			holder.tipView1 = (TextView) ll.findViewById(R.id.tv_tip1);
			holder.tipView2 = (TextView) ll.findViewById(R.id.tv_tip2);

			convertView.setTag(holder);
		} else {
			holder = (GalleryImageViewHolder) convertView.getTag();
		}

		// A final copy of the row, so the delayed runnables can find iv_cup in it.
		final View rowView = convertView;

		// The load is started on every bind, new or recycled, so the row always shows the film at
		// the current position. Only a completed load makes the image visible.
		holder.imageView.loadImage(films.get(position).imgUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);

				holder.tipView1.setText(R.string.take_rest);
				holder.tipView2.setText(R.string.yxt_loading_for_you);

				// A Handler made with no arguments posts to the looper of the thread running this
				// callback. The iv_cup background must be an AnimationDrawable, or the cast throws
				// when the runnable runs.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						View imageView = rowView
								.findViewById(R.id.iv_cup);
						AnimationDrawable ad = (AnimationDrawable) imageView
								.getBackground();
						ad.start();
					}
				};
				handler.postDelayed(runnable, 500);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);

				// Failure and cancellation behave alike: the progress panel stays visible with the
				// network-error prompt, the second tip is cleared, and the animation is stopped.
				holder.tipView1.setText(R.string.prompt_network_error);
				holder.tipView2.setText("");

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						View imageView = rowView
								.findViewById(R.id.iv_cup);
						AnimationDrawable ad = (AnimationDrawable) imageView
								.getBackground();
						ad.stop();
					}
				};
				handler.postDelayed(runnable, 500);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				holder.progressLayout.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setImageBitmap(loadedImage);

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						View imageView = rowView
								.findViewById(R.id.iv_cup);
						AnimationDrawable ad = (AnimationDrawable) imageView
								.getBackground();
						ad.stop();
					}
				};
				handler.postDelayed(runnable, 500);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.GONE);

				holder.tipView1.setText(R.string.prompt_network_error);
				holder.tipView2.setText("");

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						View imageView = rowView
								.findViewById(R.id.iv_cup);
						AnimationDrawable ad = (AnimationDrawable) imageView
								.getBackground();
						ad.stop();
					}
				};
				handler.postDelayed(runnable, 500);
			}
		});

		return convertView;
	}
}
