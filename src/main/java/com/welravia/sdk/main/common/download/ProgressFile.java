/*
 * Wraps a random-access file so each write of a byte range also reports the running byte total to
 * its download task.
 */
package com.welravia.sdk.main.common.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 继承RandomAccessFile可实现支持跟踪下载进度的功能
 *
 */
final class ProgressFile extends RandomAccessFile {
	final DownloadTask owner;// 任务对象
	private int bytesWritten = 0;// 字节写入计数器

	public ProgressFile(DownloadTask owner, File file, String mode)
			throws FileNotFoundException {
		super(file, mode);
		this.owner = owner;
	}

	@Override
	public final void write(byte[] buffer, int offset, int len)
			throws IOException {
		super.write(buffer, offset, len);

		// The total grows with each call: two 4096-byte writes publish 4096, then 8192.
		this.bytesWritten += len;
		owner.publishProgress(bytesWritten);
	}
}
