package com.mellerex.efilm.view;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

/**
 * An ImageView that shows an image from a URL through the shared universal-image-loader, with a
 * default picture while it loads and when the URL is empty or fails.
 * CircleImageView and FuzzyImageView override the load methods for their progressive loading.
 */
public class RemoteImageView extends ImageView {

	private Integer defaultImage;
	private ImageLoadingListener loadingListener;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The image cache folder: on external storage when it is mounted, else in the app cache dir.
	 */
	public static File getImageCacheDir(Context context, String name) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			dir = new File(Environment.getExternalStorageDirectory(), name);
		} else {
			dir = new File(context.getCacheDir(), name);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public void setDefaultImage(Integer img) {
		defaultImage = img;
		setImageResource(img);
	}

	public void setImageLoadingListener(ImageLoadingListener listener) {
		loadingListener = listener;
	}

	public void setImageUrl(String url) {
		loadImage(url, loadingListener);
	}

	public void loadImage(String url) {
		setImageUrl(url);
	}

	/**
	 * w and h are the shape the caller asks for; the loader sizes the image to the view.
	 */
	public void loadImage(String url, int w, int h) {
		setImageUrl(url);
	}

	public void loadImage(String url, ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc();
			if (defaultImage != null) {
				builder.showStubImage(defaultImage).showImageForEmptyUri(defaultImage)
						.showImageOnFail(defaultImage);
			}
			ImageLoader.getInstance().displayImage(url, this, builder.build(), listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key under which the image for url is loaded and cached.
	 */
	public String getImageKey(String url) {
		return url;
	}

	public String getThumbnailUrl(String url) {
		return url;
	}

	public String getLargeUrl(String url) {
		return url;
	}

	public void displayLargeImage(String url, ImageLoadingListener listener) {
		loadImage(getLargeUrl(url), listener);
	}
}
