// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur (RenderScript support
// library): a(in) is setInput, b(out) is forEach. Blurs on the CPU with a box blur of the radius.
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

    /** setInput(in). */
    public void a(Allocation in) {
        input = in;
    }

    /** forEach(out): out = input blurred (the Sketch stand-in's box blur). */
    public void b(Allocation out) {
        Bitmap in = Bitmap.createBitmap(input.pixels, input.width, input.height, Bitmap.Config.ARGB_8888);
        new GaussianBlurImageProcessor((int) radius, false).process(in).getPixels(out.pixels, 0, out.width, 0, 0, out.width, out.height);
    }
}
