// Stand-in for the Sketch image library's GaussianBlurImageProcessor: new
// GaussianBlurImageProcessor(radius, darken) blurs a bitmap with a box blur of that radius (and
// darkens it a little when darken is true).
package me.xiaopan.sketch.process;

import android.graphics.Bitmap;

public class GaussianBlurImageProcessor {
    private final int radius;
    private final boolean darken;

    public GaussianBlurImageProcessor(int radius, boolean darken) {
        this.radius = Math.max(1, radius);
        this.darken = darken;
    }

    public Bitmap process(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int step = Math.max(1, radius / 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy += step) {
                    for (int dx = -radius; dx <= radius; dx += step) {
                        int p = in[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
                        r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                    }
                }
                int k = darken ? 3 : 4;
                out[y * w + x] = 0xff000000 | (r / n * k / 4) << 16 | (g / n * k / 4) << 8 | (b / n * k / 4);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
