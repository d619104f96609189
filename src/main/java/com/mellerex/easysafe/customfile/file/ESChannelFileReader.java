/*
 * Reads from a RandomAccessFile's channel into a direct buffer of fixed capacity. Each chunk is
 * copied into a fresh byte array, which getArray exposes until close.
 */
package com.mellerex.easysafe.customfile.file;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ESChannelFileReader {

	private ByteBuffer buffer;
	private RandomAccessFile file;
	private byte[] data;

	public ESChannelFileReader(RandomAccessFile file, int capacity) {
		this.file = file;
		buffer = ByteBuffer.allocateDirect(capacity);
	}

	/**
	 * After close, getArray returns null.
	 */
	public void close() throws IOException {
		file.close();
		data = null;
	}

	public byte[] getArray() {
		return data;
	}

	/**
	 * Each call reads at most capacity bytes and replaces data with exactly that many. At end of
	 * stream it returns -1 and leaves the previous data in place.
	 */
	public int read() throws IOException {
		int rtn = file.getChannel().read(buffer);

		if (rtn != -1) {
			data = new byte[rtn];
			buffer.flip(); // limit=position; position=0; mark=-1; ready for reading
			buffer.get(data); // get(byte[] dst)

			buffer.clear(); // position=0;limit=capacity;mark=-1 ready for writing
		}

		return rtn;
	}
}
