package com.solvefen;

import android.os.Environment;

final class SdCardUtil {

	static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
