// Stand-in for the Sketch image library's me.xiaopan.sketch.SketchImageView:
// setDisplayOptions(options), then displayImage(url) shows the loading image, fetches the URL on a worker
// thread, runs the options' processor and shows the result (the failed image on any error).
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SketchImageView extends ImageView {
    private DisplayOptions options = new DisplayOptions();
    private final Handler main = new Handler(Looper.getMainLooper());

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayOptions(DisplayOptions options) {
        this.options = options;
    }

    public void displayImage(final String url) {
        if (options.loadingImage != 0) setImageResource(options.loadingImage);
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream is = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    if (bitmap != null && options.processor != null) bitmap = options.processor.process(bitmap);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap shown = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown != null) {
                            setImageBitmap(shown);
                        } else if (options.failedImage != 0) {
                            setImageResource(options.failedImage);
                        }
                    }
                });
            }
        }.start();
    }
}
