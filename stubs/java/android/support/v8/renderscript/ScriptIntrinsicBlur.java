// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur (RenderScript support
// library): a(in) is setInput, b(out) is forEach. Blurs on the CPU with a box blur of the radius.
package android.support.v8.renderscript;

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

    /** forEach(out): out = input blurred. */
    public void b(Allocation out) {
        int r = Math.max(1, (int) radius);
        int w = input.width, h = input.height;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, bl = 0, n = 0;
                for (int dy = -r; dy <= r; dy += Math.max(1, r / 4)) {
                    for (int dx = -r; dx <= r; dx += Math.max(1, r / 4)) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = input.pixels[yy * w + xx];
                        a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; bl += p & 0xff; n++;
                    }
                }
                out.pixels[y * w + x] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (bl / n);
            }
        }
    }
}
