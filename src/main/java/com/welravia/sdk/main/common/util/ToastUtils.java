/*
 * Builds and shows a toast, and each call replaces the stored static Toast.
 */
package com.welravia.sdk.main.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, CharSequence msg, int len) {
		toast = Toast.makeText(context, msg, len);
		toast.show();
	}
}
