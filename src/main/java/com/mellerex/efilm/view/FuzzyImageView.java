/*
 * Shows a network image fetched through Universal Image Loader in two steps: a small request at
 * quality 40 first, then the full-quality request once it arrives. If the full-quality file is
 * already in the loader's disk cache, it skips the first step. Both request URLs add the view
 * width and a quality value to the base URL. The shared quality field links the URL builders to
 * the progressive listener. setDefaultImage should run before any load, because it sets the
 * placeholder resource and that width. Static helpers can also blur a loaded bitmap with repeated
 * box-blur passes.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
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

/**
 * 渐进加载的 网络图片
 */
public class FuzzyImageView extends RemoteImageView {

    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Width written into every request URL; it stays 0, giving "w=0", until setDefaultImage
     * assigns it.
     */
    int imageWidth;
    /**
     * Last URL given to a load method; the progressive listener builds its full-quality request
     * from it, so a later load call changes what that request fetches.
     */
    String currentUrl;
    private int loadFlag = 0;
    private DisplayImageOptions displayOptions;
    private Integer defaultImageRes;
    /**
     * Static, so all instances share one builder, and each constructor replaces it through
     * initDirs.
     */
    private static DisplayImageOptions.Builder optionsBuilder;
    /**
     * Rewritten as a side effect of getThumbnailUrl (40) and getLargeUrl (100). The
     * progressive listener reads it to tell which pass just finished.
     */
    private int quality = 5;
    private Context context;
    private File picDir;

    private File tmpDir;

    SimpleImageLoadingListener simpleLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            // Logs the current quality and the URI the loader has queued for this view, then shows
            // the bitmap directly.
            Log.w("SimpleImageLoader",
                    "@@...dev...load image...simple load complete!" + quality + "-"
                            + imageLoader.getLoadingUriForView(FuzzyImageView.this));
            setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }
    };

    // 先加载低质量图，完成后再加载高清图
    ImageLoadingListener progressiveLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            Log.w("RemoteImageView", "@@...dev...remote on load onLoadingCancelled!");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            Log.d("RemoteImageView", "@@...dev...load image..on Loading Complete! quality = " + quality);
            // Traced from setImageUrl: the disk-cache check calls getLargeUrl (quality 100), then
            // getThumbnailUrl sets 40, so the first completion sees 40 < 100 and starts the
            // full-quality load; setting 100 first stops a second completion from starting another
            // one.
            if (quality < 100) {
                quality = 100;
                // Uses loadImage rather than displayImage, so the loader does not bind this
                // request to the view; the callback has to set the bitmap itself.
                imageLoader.loadImage(getLargeUrl(currentUrl), displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("RemoteView", "@@...dev...load image... complete! ");
                        setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Toast.makeText(context, "\u52a0\u8f7d\u5931\u8d25", 1000).show();
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            Log.w("RemoteImageView", "@@...dev...remote on load onLoadingFailed!");
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            Log.w("RemoteImageView", "@@...dev...remote on load start!");
        }
    };

    public FuzzyImageView(Context context) {
        super(context);
        this.context = context;
        initDirs();
    }

    public FuzzyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDirs();
    }

    public FuzzyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDirs();
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap: ARGB_8888 if the drawable
     * reports any transparency, RGB_565 if it reports PixelFormat.OPAQUE.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        //canvas的作用其实就是一个画图的工具类，其实也就是自定义view需要画图时的画布。
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }



    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use cache dir on external storage.
        // Otherwise use internal cache dir
        File cacheDir = null;
        // External storage is used only when it is mounted and its root exists; otherwise the
        // app's internal cache directory holds the folder, which is created if absent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                Environment.getExternalStorageDirectory().exists()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), uniqueName);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
            cacheDir = new File(context.getCacheDir(), uniqueName);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        return cacheDir;
    }

    /**
     * Relies on the context field, so each constructor assigns context before calling this.
     */
    private void initDirs() {
        picDir = getDiskCacheDir(context, "efilm/pic");
        tmpDir = getDiskCacheDir(context, "efilm/efilm_tmp");
        optionsBuilder = new DisplayImageOptions.Builder();
    }

    @Override
    public String getThumbnailUrl(String url) {
        quality = 40;
        // Appends a query with "?", so with a width of 720 a URL u becomes "u?w=720&quality=40".
        return url + "?w=" + imageWidth + "&quality=" + quality;
    }

    @Override
    public void loadImage(String url, ImageLoadingListener listener) {
        currentUrl = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Options are rebuilt on every call so they use the current default image; the
                // builder is reused, so its settings build up across calls.
                displayOptions = optionsBuilder.cacheOnDisc().cacheInMemory().showImageForEmptyUri(defaultImageRes).showStubImage(defaultImageRes).build();
                imageLoader.displayImage(currentUrl, this, displayOptions, listener);
            } catch (Exception e) {
                // Any exception from building the options or starting the load is printed and
                // swallowed, so the view keeps its previous image.
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getLargeUrl(String url) {
        quality = 100;
        return url + "?w=" + imageWidth + "&quality=" + quality;
    }

    @Override
    public void displayLargeImage(String url, ImageLoadingListener listener) {
        currentUrl = url;
        if (!TextUtils.isEmpty(url)) {
            try {
                displayOptions = optionsBuilder.cacheOnDisc().cacheInMemory().showImageForEmptyUri(defaultImageRes).showStubImage(defaultImageRes).build();
                // Both branches make the same full-quality request; the cache check only decides
                // whether the URL is logged.
                if (!imageLoader.getDiscCache().get(getLargeUrl(url)).exists()) {
                    Log.w("FuzzyImageView", "@@big:" + getLargeUrl(url));
                    imageLoader.displayImage(getLargeUrl(url), this, displayOptions, listener);
                } else {
                    imageLoader.displayImage(getLargeUrl(url), this, displayOptions, listener);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    public void setBigImage(String imageUrl) {
        currentUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                displayOptions = optionsBuilder.cacheOnDisc().cacheInMemory().showImageForEmptyUri(defaultImageRes).showStubImage(defaultImageRes).build();
                if (!imageLoader.getDiscCache().get(getLargeUrl(imageUrl)).exists()) {
                    Log.d("FuzzyImageView", "@@...dev...load image...big :" + getLargeUrl(imageUrl));
                    imageLoader.displayImage(getLargeUrl(imageUrl), this, displayOptions, null);
                } else {
                    imageLoader.displayImage(getLargeUrl(imageUrl), this, displayOptions, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setDefaultImage(Integer rs) {
        defaultImageRes = rs;
        setImageResource(rs);
        // getLayoutParams() is dereferenced, so this must run after layout params exist;
        // MATCH_PARENT and WRAP_CONTENT are negative, which triggers the fallback to the first
        // value of DeviceInfo.getScreenSize.
        imageWidth = getLayoutParams().width;
        if (imageWidth <= 0) {
            imageWidth = DeviceInfo.getScreenSize(context)[0];
        }
        Log.w("FuzzyImageView", "@@get w:" + imageWidth);
    }

    @Override
    public void loadImage(String imageUrl, int w, int h) {
        // w and h are ignored; this goes through the progressive path of setImageUrl.
        setImageUrl(imageUrl);
    }

    /**
     * Loads url as given, not through getThumbnailUrl, then replaces the displayed image with a
     * blurred copy.
     */
    public void setFuzzyImageUrl(String imageUrl) {
        loadImage(imageUrl, new ImageLoadingListener() {

            public void onLoadingStarted(String imageUri, View view) {
            }

            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
            }

            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // stackBlur returns a BitmapDrawable, which is drawn back into a bitmap so
                // setImageBitmap can show it.
                Bitmap b = drawableToBitmap(stackBlur(loadedImage));

                setImageBitmap(b);
            }

            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setImageBitmap(bmp);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        currentUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                displayOptions = optionsBuilder.cacheOnDisc().cacheInMemory().showImageForEmptyUri(defaultImageRes).showStubImage(defaultImageRes).build();
                // Only the full-quality URL is checked in the disk cache; on a hit the small
                // request and its second load are skipped entirely.
                if (!imageLoader.getDiscCache().get(getLargeUrl(imageUrl)).exists()) {
                    imageLoader.displayImage(getThumbnailUrl(imageUrl), this, displayOptions, progressiveLoadingListener);
                } else {
                    imageLoader.displayImage(getLargeUrl(imageUrl), this, displayOptions, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Limits value to the range [min, max], inclusive; min is checked first, so if min > max, any
     * value below min returns min.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }

        return value;
    }

    /**
     * Box-blurs each row with a running sum and writes the result transposed (column-major), so a
     * second call with width and height swapped blurs the columns and restores row order.
     */
    public static void blurPass(int[] pixels, int[] newPixels, int width, int height, float radius) {
        int outerIndex = 0;
        int widthLess1 = width - 1;
        int intRadius = (int) radius;
        int kernalSize = intRadius * 2 + 1;

        // Lookup table for sum / kernalSize; at radius 10 the kernel is 21 wide, so the largest
        // channel sum, 21 × 255 = 5355, fits in the 5376 entries.
        int[] div = new int[256 * kernalSize];
        for (int i = 0; i < 256 * kernalSize; i++) {
            div[i] = (i / kernalSize);
        }

        for (int y = 0; y < height; y++) {
            int innerIndex = y;

            int ta = 0;
            int tr = 0;
            int tg = 0;
            int tb = 0;

            int currentPixel;
            int pixel;
            for (int i = -intRadius; i <= intRadius; i++) {
                // Seeds the window for x = 0, repeating the edge pixel for positions left of the
                // row.
                currentPixel = pixels[outerIndex + clamp(i, 0, width - 1)];

                ta += (currentPixel >> 24) & 0xff;
                tr += (currentPixel >> 16) & 0xff;
                tg += (currentPixel >> 8) & 0xff;
                tb += currentPixel & 0xff;
            }

            for (int x = 0; x < width; x++) {
                // Each channel sum is divided through the table and packed back into ARGB.
                newPixels[innerIndex] = (div[ta] << 24) | (div[tr] << 16) | (div[tg] << 8)
                        | div[tb];

                // Slides the window one step: it adds the pixel at x + r + 1, limited to the last
                // column, and removes the one at x − r, limited to column 0.
                pixel = x + intRadius + 1;
                if (pixel > widthLess1) pixel = widthLess1;
                currentPixel = pixels[outerIndex + pixel];
                int firstPixel = pixels[outerIndex + clamp(x - intRadius, 0, width - 1)];
                ta += ((currentPixel >> 24) & 0xff) - ((firstPixel >> 24) & 0xff);
                tr += ((currentPixel & 0xff0000) - (firstPixel & 0xff0000)) >> 16;
                tg += ((currentPixel & 0xff00) - (firstPixel & 0xff00)) >> 8;
                tb += (currentPixel & 0xff) - (firstPixel & 0xff);

                // Steps one column down in the transposed output.
                innerIndex += height;
            }

            outerIndex += width;
        }
    }

    public static void recursiveBlurPass(int[] pixels, int[] newPixels, int width, int height,
                                         float radius) {
        // Uses only the fractional part of the radius as the neighbour weight; with the radius of
        // 10 used here it is 0 and k is 1, so each pixel passes through unchanged and the pass
        // only transposes.
        float intRadius = radius - (int) radius;
        // With radius 10.5 the weight is 0.5 and k is 0.5, so a channel becomes (cur + 0.5 × (prev
        // + next)) × 0.5.
        float k = 1.0f / (1 + 2 * intRadius);

        int outerIndex = 0;
        int multipliedNewPixel;
        int multipliedCurrentPixel;

        for (int y = 0; y < height; y++) {
            // The first and last pixels of each row are copied unweighted because each has only
            // one neighbour.
            newPixels[y] = pixels[outerIndex];

            int innerIndex = y + height;
            for (int i = 1; i < width - 1; i++) {
                int index = outerIndex + i;
                int previousPixel = pixels[index - 1];
                int currentPixel = pixels[index];
                int nextPixel = pixels[index + 1];
                multipliedNewPixel = (int) (((nextPixel & 0xff) + (previousPixel & 0xff)) * intRadius);
                multipliedCurrentPixel = multipliedNewPixel + (currentPixel & 0xff);
                int newB = (int) (multipliedCurrentPixel * k);

                multipliedNewPixel = (int) ((((previousPixel >> 24) & 0xff) + ((nextPixel >> 24) & 0xff)) * intRadius);
                multipliedCurrentPixel = multipliedNewPixel + ((currentPixel >> 24) & 0xff);
                int newA = (int) (multipliedCurrentPixel * k);

                multipliedNewPixel = (int) ((((previousPixel >> 16) & 0xff) + ((nextPixel >> 16) & 0xff)) * intRadius);
                multipliedCurrentPixel = multipliedNewPixel + ((currentPixel >> 16) & 0xff);
                int newR = (int) (multipliedCurrentPixel * k);

                multipliedNewPixel = (int) ((((previousPixel >> 8) & 0xff) + ((nextPixel >> 8) & 0xff)) * intRadius);
                multipliedCurrentPixel = multipliedNewPixel + ((currentPixel >> 8) & 0xff);
                int newG = (int) (multipliedCurrentPixel * k);

                newPixels[innerIndex] = newB | (newA << 24) | (newR << 16) | (newG << 8);

                innerIndex += height;
            }

            newPixels[innerIndex] = pixels[outerIndex + width - 1];

            outerIndex += width;
        }
    }

    /**
     * Blurs a copy of the pixels: each loop pair blurs rows, then columns, and leaves row-major
     * data back in pixels, so the final setPixels reads the finished result.
     */
    public static Drawable stackBlur(Bitmap sentBitmap) {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] newPixels = new int[width * height];
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        sentBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Seven passes of a 21-wide box approximate a smooth, wide blur.
        for (int passCount = 0; passCount < blurPasses; passCount++) {
            blurPass(pixels, newPixels, width, height, horizontalBlurRadius);
            blurPass(newPixels, pixels, height, width, verticalBlurRadius);
        }

        // These run after the box passes to apply the fractional part of each radius.
        recursiveBlurPass(pixels, newPixels, width, height, horizontalBlurRadius);
        recursiveBlurPass(newPixels, pixels, height, width, verticalBlurRadius);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Radii and pass count are shared by every call to stackBlur.
     */
    private static float horizontalBlurRadius = 10;
    private static float verticalBlurRadius = 10;

    private static int blurPasses = 7;
}
