/*
 * Scales design-time pixel sizes to the current screen and applies the result as a TextView text
 * size in pixels.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView自动缩放+设置缩放比例
 */
public class ScaleUtils {
	/**
	 * Scales size by the smaller of the width and height ratios against DesignScreen. A size of
	 * 0 stays 0.
	 */
	public static int scaleByRatio(int screenWidth, int screenHeight, float size) {
		int result;
		if (size == 0)
			result = 0;
		else {
			float ratio;
			try {
				// The smaller ratio keeps scaled sizes inside both screen dimensions.
				ratio = Math.min((float) screenWidth / DesignScreen.width, screenHeight / (float) DesignScreen.height);
			} catch (Exception e) {
				ratio = 1;
			}
			// Adding 0.5 before rounding pushes results upward, e.g. ratio 1.5 and size 10 give
			// round(15.5) = 16.
			result = Math.round(ratio * size + 0.5f);
		}
		return result;
	}

	public static int scaleForDisplay(Context context, float size) {
		DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
		return scaleByRatio(dm.widthPixels, dm.heightPixels, size);
	}

	public static void setScaledTextSize(TextView view, float size) {
		// The scaled value is applied in raw pixels, so no further density scaling happens.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleForDisplay(view.getContext(), size));
	}
}
