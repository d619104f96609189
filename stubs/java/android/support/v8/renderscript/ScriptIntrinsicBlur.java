// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur (RenderScript support
// library): setInput, then forEach(out). Blurs on the CPU with a box blur of the radius.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import me.xiaopan.sketch.process.GaussianBlurImageProcessor;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation in) {
        input = in;
    }

    /** out = input blurred (the Sketch stand-in's box blur). */
    public void forEach(Allocation out) {
        Bitmap in = Bitmap.createBitmap(input.pixels, input.width, input.height, Bitmap.Config.ARGB_8888);
        new GaussianBlurImageProcessor((int) radius, false).process(in).getPixels(out.pixels, 0, out.width, 0, 0, out.width, out.height);
    }
}
