// Stand-in for the Sketch image library's DisplayOptions: setImageProcessor, setLoadingImage,
// b(int) (the failed image; its real name is not established) and setPauseDownloadImage (the app
// passes the same drawable to all three images).
package me.xiaopan.sketch;

import me.xiaopan.sketch.process.GaussianBlurImageProcessor;

public class DisplayOptions {
    GaussianBlurImageProcessor processor;
    int loadingImage;
    int failedImage;
    int pauseImage;

    public DisplayOptions setImageProcessor(GaussianBlurImageProcessor processor) {
        this.processor = processor;
        return this;
    }

    public DisplayOptions setLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public DisplayOptions b(int resId) {
        failedImage = resId;
        return this;
    }

    public DisplayOptions setPauseDownloadImage(int resId) {
        pauseImage = resId;
        return this;
    }
}
