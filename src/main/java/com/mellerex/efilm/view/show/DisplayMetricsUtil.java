/*
 * Returns display metrics from the given context's resources, or from the system resources when
 * the context is null.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.List;

public final class DisplayMetricsUtil {
	public static List<String[]> cachedRows = null;

	public static DisplayMetrics getDisplayMetrics(Context context) {
		Resources res = null;
		if (context != null) {
			res = context.getResources();
		} else {
			res = Resources.getSystem();
		}
		return res.getDisplayMetrics();
	}

}
