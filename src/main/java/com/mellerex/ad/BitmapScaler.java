/*
 * Scales a bitmap down, or up when forced, to the largest size that fits within the given bounds
 * while keeping its aspect ratio, and recycles the original when a new bitmap replaces it.
 */
package com.mellerex.ad;

import android.graphics.Bitmap;

public class BitmapScaler {

  public Bitmap scaleBitmap(Bitmap map, int maxWidth, int maxHeight, boolean highResDisplay) {
    //若强制缩放或原始图片超出最大宽高，则按比例缩放到允许的范围内，
    //否则不缩放；缩放后回收原图
    Bitmap bitmap = tryResizeBitmap(map, maxWidth, maxHeight, highResDisplay);
    // Recycles only when a different bitmap came back; a null result from a failed scale leaves
    // the original untouched.
    if (bitmap != null && bitmap != map) {
      try {
        map.recycle();
      } catch (Exception e) {
        // ignore
      }
    }
    return bitmap;
  }

  private Bitmap tryResizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean forceResize) {
    int extent;
    int height = bitmap.getHeight();
    int width = bitmap.getWidth();
    float ratio;
    if (forceResize || height > maxHeight || width > maxWidth) {
      // The products are cross-multiplied in long so large sizes cannot overflow int; true means
      // the image is relatively taller than the box, so height is the limit.
      if ((long) height * maxWidth > (long) width * maxHeight) {
        extent = maxHeight;
        ratio = extent / (float) height;
      } else {
        extent = maxWidth;
        ratio = extent / (float) width;
      }
      // intValue truncates, so 599.9 becomes 599.
      height = new Float(height * ratio).intValue();
      width = new Float(width * ratio).intValue();
      Bitmap smallBitmap = null;
      try {
        smallBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
      } catch (Throwable t) {
        // ignore
      }
      bitmap = smallBitmap;
    }
    return bitmap;
  }
}
