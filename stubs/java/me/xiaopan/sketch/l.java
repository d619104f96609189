// Stand-in for the Sketch image library's obfuscated DisplayOptions (me.xiaopan.sketch.l):
// a(processor) sets the image processor; a(int), b(int), c(int) set the loading, failed and
// paused images (the app passes the same drawable to all three).
package me.xiaopan.sketch;

import me.xiaopan.sketch.f.b_2;

public class l {
    b_2 processor;
    int loadingImage;
    int failedImage;
    int pauseImage;

    public l a(b_2 processor) {
        this.processor = processor;
        return this;
    }

    public l a(int resId) {
        loadingImage = resId;
        return this;
    }

    public l b(int resId) {
        failedImage = resId;
        return this;
    }

    public l c(int resId) {
        pauseImage = resId;
        return this;
    }
}
