/*
 * Shows short toasts; each call makes a new Toast and keeps only the latest one in a static field.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtil
 */
public final class ToastUtil {
	
	private static Toast toast;
	
	/**
	 * 短Toast
	 * @param ctx
	 * @param text
	 */
	public static void show(Context ctx, CharSequence text) {
		toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
