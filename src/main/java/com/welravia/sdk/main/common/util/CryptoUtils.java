/*
 * Implements XXTEA encryption over byte arrays, plus uppercase hex formatting. encrypt packs the
 * data into little-endian 32-bit words and adds the byte length as one extra word. It packs the
 * key the same way but without a length word, encrypts the words in place with xxteaTransform, and
 * unpacks every word back to bytes. toHexString can then render that result as text.
 */
package com.welravia.sdk.main.common.util;

/**
 * XXTEA加密算法实现
 */
public class CryptoUtils {
	/**
	 * 转换成十六进制字符串
	 */
	public static String toHexString(byte[] b) {
		String hexStr = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				// Single-digit values are zero-padded so every byte yields two characters, e.g.
				// 0x0A gives "0A" rather than "A".
				hexStr = hexStr + "0" + hex;
			} else {
				hexStr = hexStr + hex;
			}
		}
		return hexStr.toUpperCase();
	}

	/**
	 * 加密
	 */
	public static byte[] encrypt(final byte[] data, final byte[] key) {
		if (data.length == 0) {
			return data;
		}
		return intsToBytes(xxteaTransform(bytesToInts(data, true), bytesToInts(key, false)), false);
	}

	//int[]转换为byte[]
	private static byte[] intsToBytes(int[] ints, boolean includeLength) {
		// Each int holds four bytes, so 3 words give 12 bytes unless a trailing length word
		// overrides it.
		int length = ints.length << 2;
		if (includeLength) {
			// With includeLength, the last word is taken as the real byte count, and a count
			// larger than the available bytes yields null.
			int m = ints[ints.length - 1];
			if (m > length)
				return null;
			length = m;
		}
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) ((ints[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
		}
		return bytes;
	}

	//byte[]转换为int[]
	private static int[] bytesToInts(byte[] bytes, boolean appendLength) {
		int length;
		// The word count rounds up, e.g. 5 bytes need 2 words, and appendLength adds a third word
		// holding 5.
		if ((bytes.length & 0x03) == 0) {
			length = bytes.length >>> 2;
		} else {
			length = (bytes.length >>> 2) + 1;
		}
		int[] ints;
		if (appendLength) {
			ints = new int[length + 1];
			ints[length] = bytes.length;
		} else {
			ints = new int[length];
		}
		int size = bytes.length;
		for (int i = 0; i < size; i++) {
			// Byte i lands in word i/4 at bit offset 8*(i%4), so the packing is little-endian.
			ints[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) << 3);
		}
		return ints;
	}

	/*
	 * XXTEA加密,v为32位整数数组,k为密钥(不足4个整数时补0).
	 * 就地加密v并返回; v长度小于2时原样返回.
	 */
	public static int[] xxteaTransform(int[] v, int[] k) {
		//#define MX (((z>>5^y<<2)+(y>>3^z<<4))^((sum^y)+(k[p&3^e]^z)))
		int n = v.length - 1;
		if (n < 1) {
			return v;
		}
		// A key shorter than four words is zero-padded, because the mixing step indexes k[0..3].
		if (k.length < 4) {
			int[] key = new int[4];
			System.arraycopy(k, 0, key, 0, k.length);
			k = key;
		}
		int z = v[n], y = v[0], delta = 0x9e3779b9, sum = 0, e;
		// The round count shrinks with longer input, e.g. 3 words give n=2 and 6 + 52/3 = 23
		// rounds.
		int baseRounds = 52 / (n + 1);
		int rounds = 6 + baseRounds;
		for (int q = rounds; q-- > 0; ) {
			sum = sum + delta;
			e = sum >>> 2 & 3;
			for (int p = 0; p < n; p++) {
				y = v[p + 1];
				v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
				z = v[p];
			}
			y = v[0];
			z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[n & 3 ^ e] ^ z);
		}
		return v;
	}
}
