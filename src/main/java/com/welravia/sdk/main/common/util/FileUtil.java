/*
 * Locates an SDK folder at the root of external storage and reports the free space there.
 */
package com.welravia.sdk.main.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class FileUtil {

	private static final String ROOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";

	public static final String APP_DIR = ROOT_DIR + "ffcs_sdk_common/";

	// 获取内存卡可用大小
	public static long getAvailableSpace() {

		String sdcard = Environment.getExternalStorageDirectory().toString();
		long size = 0;
		try {
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes give
			// 4,096,000. Any RuntimeException from StatFs leaves the result at 0.
			size = blocks * blockSize;
		} catch (RuntimeException e) {
		}
		return size;
	}

	// 创建文件夹
	public static void createAppDir() {

		File file = new File(FileUtil.APP_DIR);
		if (!file.exists() || !file.isDirectory()) {
			// mkdir creates only the last folder level, and its result is ignored.
			file.mkdir();
		}
	}
}
