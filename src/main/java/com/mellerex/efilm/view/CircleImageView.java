/*
 * Shows its image as a circle cropped from a bitmap, with an optional stroked ring, and loads
 * remote images through Universal Image Loader. Each image setter stores a Bitmap and calls
 * updateShader, which builds a BitmapShader, works out the ring and fill radii from the view size
 * and border width, and sets a centre-crop shader matrix; onDraw then paints the circles.
 * setImageUrl shows the quality-100 URL straight away when the disc cache holds it, and otherwise
 * shows a quality-40 thumbnail whose completion listener then fetches the quality-100 version.
 * setDefaultImage sets the placeholder and the width written into request URLs, so it belongs
 * before URL loading.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mellerex.util.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;

public class CircleImageView extends RemoteImageView {

	/**
	 * Static, so all instances share it; every initDirs call replaces it, and each load calls
	 * build on whichever builder is current.
	 */
	private static DisplayImageOptions.Builder optionsBuilder;
	/**
	 * Fixed crop mode; getScaleType always reports it and setScaleType rejects any other value.
	 */
	private static final ScaleType scaleType = ScaleType.CENTER_CROP;
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/**
	 * The view rectangle inset by borderWidth on every side; the fill circle and the shader matrix
	 * are fitted to it.
	 */
	private final RectF contentRect = new RectF();
	private final RectF viewRect = new RectF();
	/**
	 * Stays false until a constructor ends (the three-argument one reads the border attributes
	 * first). Until then updateShader only marks pendingUpdate.
	 */
	private boolean ready;
	private Bitmap bitmap;
	private BitmapShader shader;
	private final Matrix shaderMatrix = new Matrix();
	private final Paint fillPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private int borderColor = Color.BLACK;
	private int borderWidth = 0;
	private int bitmapWidth;
	private int bitmapHeight;
	private float fillRadius;
	private float borderRadius;
	/**
	 * Set when updateShader runs before ready, for example when the superclass constructor sets an
	 * image; fields with initializers such as fillPaint are still null then, which is why
	 * updateShader does nothing in that state.
	 */
	private boolean pendingUpdate;
	private Context context;
	private File tmpDir;
	private File picDir;
	private DisplayImageOptions options;
	private Integer placeholderRes;
	/**
	 * Width put into request URLs, taken in setDefaultImage from layout params or the screen
	 * width; it stays 0 if setDefaultImage never runs.
	 */
	private int requestWidth;
	private String currentUrl;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set to 40 by getThumbnailUrl and to 100 by getLargeUrl; remoteLoadingListener loads the
	 * large image only while this is below 100.
	 */
	private int imageQuality = 5;
	private int reloadCount = 0;

	/**
	 * Sends the loaded bitmap through setImageBitmap so the circular shader is rebuilt for it.
	 */
	SimpleImageLoadingListener simpleLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Log.w("SimpleImageLoader",
					"@@...lmn...load image...simple load complete!"
							+ imageQuality + "-"
							+ imageLoader.getLoadingUriForView(CircleImageView.this));
			CircleImageView.this.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}
	};

	ImageLoadingListener remoteLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			Log.w("RemoteImageView", "@@...lmn...remote on load onLoadingCancelled!");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// 缩略图加载完成后再加载大图
			if (imageQuality < 100) {
				// Raised before the request so that a repeated completion does not start another
				// large load.
				imageQuality = 100;
				// loadImage fetches without binding to this view, so the thumbnail stays visible
				// until this callback passes the result to setImageBitmap.
				imageLoader.loadImage(getLargeUrl(currentUrl), options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String largeUri, View largeView) {
							}

							@Override
							public void onLoadingComplete(String largeUri,
									View largeView, Bitmap largeImage) {
								Log.d("RemoteView", "@@...lmn...load image... complete! ");
								CircleImageView.this.setImageBitmap(largeImage);
							}

							@Override
							public void onLoadingFailed(String largeUri,
									View largeView, FailReason failReason) {
								// Only the large pass tells the user about failure; thumbnail
								// failures are just logged.
								Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25", 1000).show();
							}

							@Override
							public void onLoadingStarted(String largeUri, View largeView) {
							}
						});
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Log.w("RemoteImageView", "@@...lmn...remote on load onLoadingFailed!");
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			Log.w("RemoteImageView", "@@...lmn...remote on load start!");
		}
	};

	/**
	 * Reads no attributes, so the border keeps its defaults: width 0, meaning no ring, and black.
	 */
	public CircleImageView(Context context) {
		super(context);
		this.context = context;
		ready = true;
		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
		initDirs();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initDirs();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The superclass setter is called because this class's own setScaleType only validates and
		// never forwards the value.
		super.setScaleType(scaleType);
		this.context = context;

		// Index 0 of the styleable is read as the border width in pixels and index 1 as its
		// colour.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				com.mellerex.efilm.R.styleable.CircleImageView, defStyle, 0);

		borderWidth = ta.getDimensionPixelSize(0, 0);
		borderColor = ta.getColor(1, Color.BLACK);
		ta.recycle();

		// Set only after the border values are read, so the first real shader build uses them.
		ready = true;

		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
		initDirs();
	}

	/**
	 * A BitmapDrawable gives back its own bitmap directly. A ColorDrawable is drawn into a 1x1
	 * bitmap that the clamping shader stretches over the whole circle. Any other drawable is drawn
	 * at its intrinsic size. A null drawable, or running out of memory, gives null, which leaves
	 * updateShader doing nothing.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}

			try {
				Bitmap bitmap;

				if (drawable instanceof ColorDrawable) {
					bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
				} else {
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(), bitmapConfig);
				}

				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				drawable.draw(canvas);
				return bitmap;
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Uses external storage when it is mounted and its root exists, and falls back to the app
	 * cache directory otherwise; the mkdirs result is not checked.
	 */
	public static File getDir(Context context, String name) {
		File dir;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().exists()) {
			dir = new File(Environment.getExternalStorageDirectory(), name);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = new File(context.getCacheDir(), name);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

		return dir;
	}

	private void initDirs() {
		picDir = getDir(context, "efilm/pic");
		tmpDir = getDir(context, "efilm/efilm_tmp");
		optionsBuilder = new DisplayImageOptions.Builder();
	}

	/**
	 * Example: a 100x100 view with border 4 gives borderRadius min(96/2, 96/2) = 48; a stroke
	 * centred there spans 46 to 50, so its outer edge meets the view edge. contentRect is
	 * (4,4,96,96), 92 wide, so fillRadius 46 meets the stroke's inner edge.
	 */
	private void updateShader() {
		if (!ready) {
			pendingUpdate = true;
		} else if (bitmap != null) {
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			fillPaint.setAntiAlias(true);
			fillPaint.setShader(shader);

			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);

			bitmapHeight = bitmap.getHeight();
			bitmapWidth = bitmap.getWidth();

			// getWidth and getHeight are 0 before layout, so the radii come out degenerate until
			// onSizeChanged runs this again.
			viewRect.set(0, 0, getWidth(), getHeight());
			borderRadius = Math.min(
					(viewRect.height() - borderWidth) / 2.0f,
					(viewRect.width() - borderWidth) / 2.0f);

			contentRect.set(borderWidth, borderWidth,
					viewRect.width() - borderWidth, viewRect.height()
							- borderWidth);
			fillRadius = Math.min(contentRect.height() / 2.0f,
					contentRect.width() / 2.0f);

			updateShaderMatrix();
			invalidate();
		}
	}

	// 按中心裁剪方式缩放位图并居中
	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		if (bitmapWidth * contentRect.height() > contentRect.width()
				* bitmapHeight) {
			scale = contentRect.height() / bitmapHeight;
			dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = contentRect.width() / bitmapWidth;
			dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);

		// shader is never null here, because the only caller creates it just before.
		shader.setLocalMatrix(shaderMatrix);
	}

	@Override
	public String getThumbnailUrl(String url) {
		// Side effect: records quality 40, so remoteLoadingListener will go on to the large pass.
		imageQuality = 0x28;
		return url + "?w=" + requestWidth + "&quality=" + 40;
	}

	/**
	 * w and h are ignored; this is the same as setImageUrl.
	 */
	@Override
	public void loadImage(String url, int w, int h) {
		setImageUrl(url);
	}

	/**
	 * Displays the URL as given, with no width or quality parameters and no thumbnail step.
	 */
	@Override
	public void loadImage(String url, ImageLoadingListener loadingListener) {
		currentUrl = url;
		if (!TextUtils.isEmpty(url)) {
			try {
				options = optionsBuilder
						.cacheOnDisc()
						.cacheInMemory()
						.showImageForEmptyUri(placeholderRes)
						.showStubImage(placeholderRes)
						.build();
				imageLoader.displayImage(currentUrl, this, options,
						loadingListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getLargeUrl(String url) {
		imageQuality = 0x64;
		return url + "?w=" + requestWidth + "&quality=" + 100;
	}

	/**
	 * Always displays the quality-100 URL directly with the caller's listener; the cache check
	 * only decides whether a log line is written.
	 */
	@Override
	public void displayLargeImage(String url,
			ImageLoadingListener loadingListener) {
		currentUrl = url;
		if (!TextUtils.isEmpty(url)) {
			try {
				options = optionsBuilder
						.cacheOnDisc()
						.cacheInMemory()
						.showImageForEmptyUri(placeholderRes)
						.showStubImage(placeholderRes)
						.build();
				if (!imageLoader.getDiscCache().get(getLargeUrl(url)).exists()) {
					Log.w("CircleImageView", "@@big:" + getLargeUrl(url));
					imageLoader.displayImage(getLargeUrl(url), this, options,
							loadingListener);
				} else {
					imageLoader.displayImage(getLargeUrl(url), this, options,
							loadingListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * Replaces ImageView drawing entirely. Centres use integer division, so a 101-pixel width
	 * centres at 50.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, fillRadius,
				fillPaint);
		if (borderWidth != 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
					borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Radii, content rect and matrix all depend on the view size, so the shader is rebuilt on
		// every size change.
		updateShader();
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		// Colour does not affect geometry, so only the paint is updated, with no shader rebuild.
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		// Width changes both radii and the matrix offset, so the full rebuild is needed.
		updateShader();
	}

	@Override
	public void setDefaultImage(Integer img) {
		placeholderRes = img;
		setImageResource(img);
		// Needs layout params to be set; a non-positive width such as MATCH_PARENT (-1) or
		// WRAP_CONTENT (-2) falls back to the first value from DeviceInfo.getScreenSize.
		requestWidth = getLayoutParams().width;

		if (requestWidth <= 0) {
			requestWidth = DeviceInfo.getScreenSize(context)[0];
		}
		Log.w("CircleImageView", "@@get w:" + requestWidth);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// The superclass goes first so the drawable is current; the separate bitmap reference is
		// what the shader samples.
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Reads back the drawable the superclass resolved from the resource id.
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageUrl(String url) {
		currentUrl = url;
		if (!TextUtils.isEmpty(url)) {
			try {
				options = optionsBuilder
						.cacheOnDisc()
						.cacheInMemory()
						.showImageForEmptyUri(placeholderRes)
						.showStubImage(placeholderRes)
						.build();
				// 大图已缓存则直接显示大图，否则先显示缩略图
				if (!imageLoader.getDiscCache().get(getLargeUrl(url)).exists()) {
					// getThumbnailUrl runs after the getLargeUrl in the check, leaving
					// imageQuality at 40, which makes remoteLoadingListener start the large pass.
					imageLoader.displayImage(getThumbnailUrl(url), this,
							options, remoteLoadingListener);
				} else {
					// No listener here, so an image found in the cache gets no second pass.
					imageLoader.displayImage(getLargeUrl(url), this, options,
							null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// CENTER_CROP passes without effect, since the constructor already applied it; any other
		// value throws.
		if (scaleType != CircleImageView.scaleType)
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
	}
}
