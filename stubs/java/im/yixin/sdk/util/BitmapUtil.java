// Stand-in for the Yixin SDK's im.yixin.sdk.util.BitmapUtil (not served by any registry).
package im.yixin.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) bmp.recycle();
        return output.toByteArray();
    }
}
