// Stand-in for the RenderScript support library (android.support.v8.renderscript, shipped with
// the SDK build tools, not served by any registry), with the obfuscated member names the app's
// copy uses: d() is destroy(). The work runs on the CPU in ScriptIntrinsicBlur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** destroy(). */
    public void d() {
        destroyed = true;
    }
}
