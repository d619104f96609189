/*
 * File helpers: copying a file through channels, and reading a whole file into memory via
 * ESChannelFileReader. It also splits file names at their last dot, drains a stream into bytes and
 * joins text lines into one string.
 */
package com.mellerex.easysafe.customfile.utils;

import com.mellerex.easysafe.customfile.file.ESChannelFileReader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class ESFileUtils {

	private ESFileUtils() {
		throw new UnsupportedOperationException(this.getClass().getName() + "类不能被实例化");
	}

	public static void copyFile(final File src, final File dst) {
		FileInputStream fosfrom = null;
		FileOutputStream fosto = null;
		FileChannel in = null, out = null;

		try {
			fosfrom = new FileInputStream(src);
			in = fosfrom.getChannel();
			fosto = new FileOutputStream(dst);
			out = fosto.getChannel();
			// Copies up to in.size() bytes into dst starting at position 0. An IOException is
			// printed and not rethrown.
			out.transferFrom(in, 0, in.size());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ESIOUtils.closeSteam(in, out);
		}
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		long fileSize = file.length();

		// The whole file becomes one int-sized buffer and array, so anything over
		// Integer.MAX_VALUE bytes is rejected.
		if (fileSize > Integer.MAX_VALUE) {
			throw new IllegalAccessError("读取的文件超出指定的文件最大值！");
		}

		RandomAccessFile rndFile = new RandomAccessFile(file, "r");

		ESChannelFileReader rndReader = null;
		try {
			// Capacity equals the file size, so a single read is expected to take the whole file.
			// getArray must run before close, because close nulls the reader's array.
			rndReader = new ESChannelFileReader(rndFile, (int) fileSize);

			rndReader.read();

			byte[] byteBuff = rndReader.getArray();

			return byteBuff;
		} finally {
			// The nested finally closes rndFile even if closing the reader throws. The reader's
			// close has already closed this same file, so this is a second close.
			try {
				if (rndReader != null) {
					rndReader.close();
				}
			} finally {
				rndFile.close();
			}
		}
	}

	/**
	 * Returns the text after the last dot, so 'a.tar.gz' gives 'gz'. A null or empty name, one
	 * with no dot, or one ending in a dot comes back unchanged.
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	public static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// dot is always below the length here, so any dot cuts the name: 'a.b' gives 'a', 'a.'
			// gives 'a', and '.cfg' gives ''.
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * Reads in 1024-byte chunks until end of stream. The input stream itself is not closed here.
	 */
	public static byte[] inputStreamToByte(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = input.read(b)) != -1) {
			baos.write(b, 0, n);
		}
		byte[] buffer = baos.toByteArray();
		baos.close();

		return buffer;
	}

	public static String readStrings(InputStream mInput) throws IOException {
		String line;
		BufferedReader br = null;
		br = new BufferedReader(new InputStreamReader(mInput));

		StringBuilder sb = new StringBuilder();
		// Empty lines and lines starting with '-' are dropped. Each kept line ends with '\r' in
		// place of its original line break, and bytes are decoded with the platform charset.
		// mInput is not closed here.
		while ((line = br.readLine()) != null) {
			// Avoid empty lines and comments
			if (line.length() > 0 && line.charAt(0) != '-') {
				sb.append(line).append('\r');
			}
		}

		return sb.toString();
	}
}
