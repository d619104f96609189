// Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with
// the SDK build tools, not served by any registry). The work runs on the CPU in ScriptIntrinsicBlur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }
}
