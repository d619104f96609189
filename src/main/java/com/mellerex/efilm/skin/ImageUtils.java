/*
 * Static bitmap helpers. One decodes an image stream with a power-of-two downsample chosen from a
 * separate bounds-only pass. The other scales a bitmap toward 480×800, center-crops it to a 0.6
 * width-to-height ratio and writes it as JPEG, recycling the input whenever it scales or crops it.
 */
package com.mellerex.efilm.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 * 
 * 
 */
public class ImageUtils {

	/**
	 * 从数据流中读取一个最适合device的Bitmap
	 * 
	 * @param boundsStream
	 *            用于读取图片尺寸的stream
	 * @param valueStream
	 *            真实的数据stream
	 * @param reqSize
	 *            宽高的最小尺寸
	 * @return 解码后的位图，出错时为空
	 */
	public static Bitmap decodeSampledBitmap(InputStream boundsStream,
			InputStream valueStream, int reqSize) {

		Bitmap bitmap = null;

		try {
			// 读取尺寸
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds-only pass reads the dimensions without allocating pixels. It uses up
			// boundsStream, which is why the real decode needs a second stream.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsStream, null, options);

			// 每次过2的倍数，测试我的size
			int height = options.outWidth;
			int width = options.outHeight;
			boundsStream.close();
			int inSampleSize = 1;
			// Doubles the sample size while both halved dimensions stay at least reqSize. For
			// example, 2000×1500 with reqSize 400 halves once to 1000×750, then stops at 500×375
			// because 375 < 400, giving inSampleSize 2.
			while (true) {
				if ((height / 2 < reqSize) || (width / 2 < reqSize)) {
					break;
				}
				height /= 2;
				width /= 2;
				inSampleSize *= 2;
			}

			// 创建最适合用的sampled bitmap
			final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeStream(valueStream, null, sampleOptions);
			valueStream.close();

		} catch (Exception e) {
			// 不做任何异常处理，这里直接返回空
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 保存压缩后的图片
	 * 
	 * @throws FileNotFoundException
	 */
	public static void saveCompressedBitmap(Context ctx, File target,
			Bitmap bitmap, int imageQuality) throws FileNotFoundException {
		// A null bitmap writes nothing and creates no file.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleFactor = (float) width / (float) height;
			// This is an exact float comparison: only an exact 0.6 ratio is written unchanged, and
			// every other ratio goes through the scale and crop steps.
			if (scaleFactor == 0.6f) {
				FileOutputStream out = new FileOutputStream(target);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality,
							out);
				} finally {
					closeQuietly(out);
				}
			} else {

				int rule_width = 480;
				int rule_height = 800;

				// 以 480*800 为标准尺寸缩放
				if (width > rule_width && height > rule_height) {
					float scale_x;
					float scale_y;
					if (width > height) {
						height = rule_height;
						width = (int) (rule_height * scaleFactor);

					} else {
						width = rule_width;
						height = (int) (rule_width / scaleFactor);

					}
					scale_x = (float) width
							/ (float) bitmap.getWidth();
					scale_y = (float) height
							/ (float) bitmap.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scale_x, scale_y);

					// 按比例缩放
					Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = tmp;
				}

				// 居中裁剪为 0.6 的宽高比
				int x = 0;
				int y = 0;
				int fx = width;
				int fy = height;
				float scaleFactor2 = (float) fx / (float) fy;
				if (scaleFactor2 > 0.6f) {
					fx = (int) (fy * 0.6f);
					x = (width - fx) / 2;
				} else {
					fy = (int) (fx / 0.6f);
					y = (height - fy) / 2;
				}
				// The crop source is recycled once the cropped copy exists.
				Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, fx, fy);
				bitmap.recycle();
				FileOutputStream out = new FileOutputStream(target);
				try {
					cropped.compress(Bitmap.CompressFormat.JPEG, imageQuality,
							out);
				} finally {
					closeQuietly(out);
				}
			}
		}
	}

	/**
	 * Close errors are swallowed, so they cannot replace an exception already thrown by compress.
	 */
	private static void closeQuietly(FileOutputStream out) {
		try {
			out.close();
		} catch (IOException e) {
			// 关闭失败时忽略
		}
	}

}
