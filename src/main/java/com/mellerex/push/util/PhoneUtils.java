package com.mellerex.push.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneUtils {

	/** The screen's {width, height} in pixels. */
	public static int[] getResolution(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
