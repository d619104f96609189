package com.welravia.sdk.main.common;

import android.content.Context;

/**
 * Looks resources up by type and name in the host app's package (the SDK ships no R of its own).
 */
public class ResourceUtil {

	/** The id of the resource type/name in the app's package, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
