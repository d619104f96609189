/*
 * Decodes an image from a stream at a power-of-two sample size chosen so both sides stay at least
 * desiredSize, returning null on any exception. One stream is used only to read the dimensions and
 * a second one to decode the pixels.
 */
package com.mellerex.efilm.skin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public final class BitmapSampler {

    /**
     * 按目标尺寸采样加载图片, 失败时返回null
     * 
     * @param boundsStream 用于读取图片尺寸的流
     * @param dataStream 用于解码图片的流
     * @param desiredSize 目标最小边长
     * @return 采样后的图片
     */
    public static Bitmap decodeSampled(final InputStream boundsStream, final InputStream dataStream,
            final int desiredSize) {
        Bitmap map = null;

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(boundsStream, null, options);

            int sourceWidth = options.outWidth;
            int sourceHeight = options.outHeight;

            boundsStream.close();

            int inSampleSize = 1;

            // Doubles the sample size while halving both sides still leaves each side at least
            // desiredSize. For example, 1000x800 with desiredSize 200 goes to 500x400 (2), then
            // 250x200 (4), then stops because 125 < 200, so inSampleSize is 4.
            while (true) {

                if (sourceWidth / 2 < desiredSize || sourceHeight / 2 < desiredSize)
                    break;

                sourceWidth /= 2;
                sourceHeight /= 2;
                inSampleSize *= 2;
            }

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = inSampleSize;

            map = BitmapFactory.decodeStream(dataStream, null, sampleOptions);
            dataStream.close();

        } catch (Exception e) {
            map = null;
        }

        return map;
    }
}
