/*
 * Adapter for a grid of remote images given as a list of URLs. Each item view is inflated once,
 * with its views kept in a GridItemHolder stored as the tag. On every getView, the image for that
 * position is loaded while a progress layout shows. The load callbacks hide the progress again and
 * toast a network error on failure or cancellation. The adapter also records, per position, the
 * cache path of each URL it was asked to show, exposed through getLoadedUrls.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.push.util.PhoneUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图浏览列表的适配器
 */
final class ImageGridAdapter extends BaseAdapter {
	private RelativeLayout.LayoutParams itemLayoutParams;

	private LayoutInflater inflater;

	private List<String> imageUrls = null;

	private Map<Integer, String> loadedUrls = new HashMap<Integer, String>();

	Activity hostActivity;

	final ShowBigImageActivity activity;

	public ImageGridAdapter(ShowBigImageActivity showbigimageactivity,
			Activity activity, List<String> list) {
		super();
		this.activity = showbigimageactivity;
		hostActivity = activity;
		imageUrls = list;
		inflater = activity.getLayoutInflater();
		// Computes a cell size from the screen resolution, after swapping so the first value is
		// the shorter side. Width is the short side / 1.4 and height is the long side / 1.8, so
		// 720x1280 gives 514 by 711 pixels.
		int resolution[] = PhoneUtils.getResolution(hostActivity);
		// 保证宽为较短的一边
		if (resolution[0] > resolution[1]) {
			int i = resolution[0];
			resolution[0] = resolution[1];
			resolution[1] = i;
		}
		itemLayoutParams = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
						(int) ((double) resolution[0] / 1.3999999999999999D),
						(int) ((double) resolution[1] / 1.7999999999999999D)));
	}

	/**
	 * Returns the map object itself, so callers see entries added later. Keys are positions and
	 * values are cache paths; showing a position again overwrites its entry.
	 */
	public Map<Integer, String> getLoadedUrls() {
		return loadedUrls;
	}

	public int getCount() {
		return imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			holder = new GridItemHolder(this);
			// Inflated without a parent, so the layout params are set explicitly. The holder's
			// view lookups happen only once per inflated view.
			convertView = (RelativeLayout) inflater.inflate(R.layout.show_big_img_item, null);
			convertView.setLayoutParams(activity.itemLayoutParams);
			holder.progressBar = (LinearLayout) convertView
					.findViewById(R.id.ll_progressBar);
			holder.image = (RemoteImageView) convertView.findViewById(R.id.iv);
			holder.image.setDefaultImage(Integer.valueOf(R.drawable.def_img_4_3));
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		// A reused view starts a new load for its current position, and the listener works on this
		// call's holder.
		String url = imageUrls.get(position);
		holder.image.loadImage(url, new ImageLoadingListener() {

			public void onLoadingCancelled(String s, View view) {
				// 0x8 is View.GONE, so the progress layout disappears once loading ends, whatever
				// the outcome.
				holder.progressBar.setVisibility(0x8);
				holder.image.setVisibility(View.VISIBLE);
				Toast.makeText(hostActivity, R.string.prompt_network_error,
						Toast.LENGTH_SHORT).show();
			}

			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				holder.progressBar.setVisibility(0x8);
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(bitmap);
			}

			public void onLoadingFailed(String s, View view,
					FailReason failreason) {
				holder.progressBar.setVisibility(0x8);
				holder.image.setVisibility(View.VISIBLE);
				Toast.makeText(hostActivity, R.string.prompt_network_error,
						Toast.LENGTH_SHORT).show();
			}

			public void onLoadingStarted(String s, View view) {
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		});

		// Recorded on every call, whether or not the load later succeeds.
		loadedUrls.put(Integer.valueOf(position),
				holder.image.getCachePath(imageUrls.get(position)));
		return convertView;
	}

}
