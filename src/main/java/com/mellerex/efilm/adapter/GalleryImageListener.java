/*
 * Mirrors the image loader's progress on a gallery item. While loading it hides the image behind a
 * progress layout with waiting tips, and on success it shows the bitmap. On failure or
 * cancellation it leaves the progress layout up with a network-error tip. Each callback also posts
 * a task 500 ms later that starts or stops the cup animation inside itemView.
 */
package com.mellerex.efilm.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mellerex.efilm.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

final class GalleryImageListener implements ImageLoadingListener {
	private final GalleryViewHolder holder;
	final GalleryAdapter adapter;
	private final View itemView;

	GalleryImageListener(GalleryAdapter adapter2, GalleryViewHolder holder, View itemView) {
		adapter = adapter2;
		this.holder = holder;
		this.itemView = itemView;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.tipText1.setText(R.string.prompt_network_error);
		// Blanks the second tip so the loading text set by onLoadingStarted does not remain beside
		// the error.
		holder.tipText2.setText("");
		new Handler().postDelayed(new ShowCupStopRunnable(adapter, itemView), 500);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		holder.progressLayout.setVisibility(View.GONE);
		holder.image.setVisibility(View.VISIBLE);
		holder.image.setImageBitmap(loadedImage);
		new Handler().postDelayed(new ShowCupStopRunnable(adapter, itemView), 500);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason erroeString) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.tipText1.setText(R.string.prompt_network_error);
		holder.tipText2.setText("");
		new Handler().postDelayed(new ShowCupStopRunnable(adapter, itemView), 500);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);
		holder.tipText1.setText(R.string.take_rest);
		holder.tipText2.setText(R.string.yxt_loading_for_you);
		// Start and stop tasks use the same 500 ms delay. When the callbacks arrive on the same
		// thread, a stop posted after this start runs after it.
		new Handler().postDelayed(new ShowCupStartRunnable(adapter, itemView), 500);
	}
}
