/*
 * Stream helpers: closing several Closeables in one call, and appending a list of byte segments to
 * a file through a buffered data stream.
 */
package com.mellerex.easysafe.customfile.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ESIOUtils {

	private ESIOUtils() {
		throw new UnsupportedOperationException(this.getClass().getName() + "类不能被实例化");
	}

	/**
	 * 
	 * <br>
	 * @Description 关流
	 * @param closeables
	 *        void
	 * 
	 */
	public static void closeSteam(final Closeable... closeables) {
		// The try wraps the whole loop, so an IOException from one close is printed and the
		// remaining closeables are skipped. Null entries are passed over.
		try {
			for (Closeable closeable : closeables) {
				if (closeable != null) {
					closeable.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * <br>
	 * @Description append the byte segments to the file
	 * @param valueTable
	 * @param mFile
	 *        void
	 * 
	 */
	public static void writeBytes(ArrayList<byte[]> valueTable, File mFile) {
		OutputStream os = null;
		DataOutputStream dos = null;

		try {
			// The true flag opens the file in append mode. A 92-byte file plus segments of 3 and 5
			// bytes therefore grows to 100 bytes.
			os = new FileOutputStream(mFile.getAbsolutePath(), true);
			dos = new DataOutputStream(new BufferedOutputStream(os));

			for (byte[] seg : valueTable) {
				dos.write(seg);
			}
			dos.flush();
		} catch (IOException e) {
			// Callers see an unchecked RuntimeException carrying the IOException, not a checked
			// exception.
			throw new RuntimeException(e);
		} finally {
			// Closing dos first flushes the buffer and closes the wrapped os as well, so the later
			// close of os finds it already closed.
			ESIOUtils.closeSteam(dos, os);
		}
	}
}
