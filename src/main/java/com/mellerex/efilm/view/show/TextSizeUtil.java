/*
 * Scales design-time sizes to the current screen and applies them to text views as pixel sizes.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public final class TextSizeUtil {
	/**
	 * 按比例尺转化资源尺寸
	 */
	private static int scaleByScreen(int widthPixels, int heightPixels, float initialSize) {
		// Zero stays zero; otherwise the +0.5 below would round it up to 1.
		if (initialSize == 0.0F) {
			return 0;
		}
		try {
			// The smaller of the width and height ratios lets the result fit both. Adding 0.5
			// biases rounding upward: ratio 0.5 with size 15 gives round(8.0) = 8.
			float ratio = Math.min((float) widthPixels / DesignScreen.width, (float) heightPixels / DesignScreen.height);
			return Math.round(ratio * initialSize + 0.5F);
		} catch (Exception e) {
			return Math.round(initialSize + 0.5F);
		}
	}

	/**
	 * 获取字体大小
	 */
	public static int computeScaledSize(Context context, float fontSizeValue) {
		DisplayMetrics displayMetrics = DisplayMetricsUtil.getDisplayMetrics(context);
		return TextSizeUtil.scaleByScreen(displayMetrics.widthPixels, displayMetrics.heightPixels, fontSizeValue);
	}

	/**
	 * 比例放大字体
	 */
	public static void setScaledTextSize(TextView textView, float size) {
		// The unit is pixels because the value is already scaled to the screen.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, computeScaledSize(textView.getContext(), size));
	}

}
