/*
 * Returns the display metrics for a context, falling back to the system-wide resources when the
 * context is null.
 */
package com.mellerex.efilm.view.show;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.List;

public class DisplayUtils
{
	public static List<String[]> stringRows = null;
	
	public static DisplayMetrics getDisplayMetrics(Context context)
	{
		Resources resources;
		if (context != null) resources = context.getResources(); else resources = Resources.getSystem();
		return resources.getDisplayMetrics();
	}

}
