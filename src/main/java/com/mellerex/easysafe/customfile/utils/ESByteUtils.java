package com.mellerex.easysafe.customfile.utils;

public class ESByteUtils {

	private ESByteUtils() {
		throw new UnsupportedOperationException(this.getClass().getName() + "类不能被实例化");
	}

	/**
	 * 
	 * <br>
	 * @Description Byte to Int (b - the bytes from which the integer must be decoded)
	 * @param b
	 * @return int
	 * 
	 */
	public static int byte2Int(byte b[]) {
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
	}

	public static long byte2Long(byte buf[]) {
		return buf[0] & 255L | (buf[1] & 255L) << 8 | (buf[2] & 255L) << 16 | (buf[3] & 255L) << 24 | (buf[4] & 255L) << 32 | (buf[5] & 255L) << 40 | (buf[6] & 255L) << 48
				| (buf[7] & 255L) << 56;
	}

	public static long byte2Long(byte buf[], int offset) {
		return (buf[offset] & 255L) << 56 | (buf[offset + 1] & 255L) << 48 | (buf[offset + 2] & 255L) << 40 | (buf[offset + 3] & 255L) << 32 | (buf[offset + 4] & 255L) << 24
				| (buf[offset + 5] & 255L) << 16 | (buf[offset + 6] & 255L) << 8 | (buf[offset + 7] & 255L);
	}

	public static short byte2Short(byte buf[]) {
		return (short) ((buf[0] & 0xFF) << 8 | buf[1] & 0xFF);
	}

	public static short byte2Short(byte buf[], int offset) {
		return (short) ((buf[offset] & 0xFF) << 8 | buf[offset + 1] & 0xFF);
	}

	/**
	 * 
	 * <br>
	 * @Description Compares two byte arrays, byte for byte
	 * @param buffer1
	 * @param offset1
	 * @param length1
	 * @param buffer2
	 * @param offset2
	 * @param length2
	 * @return int
	 * 
	 */
	public static int compareTo(final byte[] buffer1, int offset1, int length1, final byte[] buffer2, int offset2, int length2) {
		// same range of the same array
		if (buffer1 == buffer2 && offset1 == offset2 && length1 == length2) {
			return 0;
		}

		int end1 = offset1 + length1;
		int end2 = offset2 + length2;
		for (int i = offset1, j = offset2; i < end1 && j < end2; i++, j++) {
			int a = (buffer1[i] & 0xff);
			int b = (buffer2[j] & 0xff);
			if (a != b) {
				return a - b;
			}
		}
		return length1 - length2;
	}

	/**
	 * 
	 * <br>
	 * @Description copy a temp bytes[]
	 * @param originalBytes
	 * @param startIndex
	 * @param endIndex
	 * @return byte[]
	 * 
	 */
	public static byte[] copyBytes(byte[] originalBytes, int startIndex, int endIndex) {
		if (originalBytes == null) {
			return null;
		}

		byte[] newBytes = new byte[endIndex];
		System.arraycopy(originalBytes, startIndex, newBytes, 0, endIndex);
		return newBytes;
	}

	/**
	 * 
	 * <br>
	 * @Description compare
	 * @param bytes1
	 * @param bytes2
	 * @return boolean (true = equal)
	 * 
	 */
	public static boolean equal(byte[] bytes1, byte[] bytes2) {
		return (compareTo(bytes1, 0, bytes1.length, bytes2, 0, bytes2.length) == 0);
	}

	/**
	 * 
	 * <br>
	 * @Description Int to Byte (n - the integer to be converted to a byte array)
	 * @param n
	 * @return byte[]
	 * 
	 */
	public static byte[] int2Byte(int n) {
		byte b[] = new byte[4];
		b[0] = (byte) (n >> 24);
		b[1] = (byte) (n >> 16);
		b[2] = (byte) (n >> 8);
		b[3] = (byte) n;

		return b;
	}

	public static void long2Byte(long l, byte buf[], int offset) {
		buf[offset] = (byte) (int) (l >> 56);
		buf[offset + 1] = (byte) (int) (l >> 48);
		buf[offset + 2] = (byte) (int) (l >> 40);
		buf[offset + 3] = (byte) (int) (l >> 32);
		buf[offset + 4] = (byte) (int) (l >> 24);
		buf[offset + 5] = (byte) (int) (l >> 16);
		buf[offset + 6] = (byte) (int) (l >> 8);
		buf[offset + 7] = (byte) (int) (l >> 0);
	}

	public static byte[] long2Byte(long l) {
		byte b[] = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = Long.valueOf(l & 0xFF).byteValue();
			l >>= 8;
		}

		return b;
	}

	public static void short2Byte(short s, byte buf[], int offset) {
		buf[offset] = (byte) (s >> 8);
		buf[offset + 1] = (byte) (s >> 0);
	}

	public static byte[] short2Byte(short s) {
		byte b[] = new byte[2];
		b[0] = (byte) (s >> 8);
		b[1] = (byte) s;

		return b;
	}
}
