/*
 * Works with external storage: it computes the free bytes there and creates a fixed cache folder
 * under the storage root, whose path is built once when the class loads.
 */
package com.welravia.sdk.main.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	private static final String rootPath = new StringBuilder(
			Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").toString();
	// 默认文件路径
	public static final String cacheDir = new StringBuilder(rootPath).append("demo_sdk_common/").toString();
	
	public static long getAvailableSize() {
		long availableSize = 0;
		String path = Environment.getExternalStorageDirectory().toString();
		StatFs stat = null;
		try {
			stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000. A
			// RuntimeException from StatFs leaves the result at 0.
			availableSize = blockSize * availableBlocks;
		} catch (RuntimeException e) {
		}
		return availableSize;
	}
	
	public static void createCacheDir() {
		File file = new File(cacheDir);
		if (!file.exists() || !file.isDirectory()) {
			// mkdir creates only the last folder, so the storage root must already exist.
			file.mkdir();
		}
	}
	
}
