package com.welravia.sdk.main.common.util;

public final class CryptoUtil {

	/**
	 * Two uppercase hex digits per byte: -1 gives "FF" and 10 gives "0A".
	 */
	public static String toHex(byte[] buf) {
		String str = "";
		for (int i = 0; i < buf.length; i++) {
			String tmp = Integer.toHexString(buf[i] & 0xFF);
			if (tmp.length() == 1) {
				str = str + "0" + tmp;
			} else {
				str = str + tmp;
			}
		}
		return str.toUpperCase();
	}

	// xxtea algorithm
	public static byte[] decrypt(byte[] data, byte[] key) {

		// Empty input is returned as the same array. A null input or key throws.
		if (data.length == 0) {
			return data;
		}
		int[] words = toIntArray(data, false);
		int[] keyWords = toIntArray(key, false);
		int lastIndex = words.length - 1;
		int sum = 0;
		int k, q;
		int y, l;
		int n = lastIndex;
		int z;
		y = words[0];
		if (lastIndex > 0) {
			int delta = 0x9E3779B9;
			int i;
			// A key shorter than four words is padded with zeros to four.
			if (keyWords.length < 4) {
				int[] paddedKey = new int[4];
				System.arraycopy(keyWords, 0, paddedKey, 0, keyWords.length);
				keyWords = paddedKey;
			}
			// The round count depends on the word count: 8 plain bytes plus the length word (12
			// input bytes) give n=2, so 6+52/3=23 rounds, undone from the last one.
			q = 6 + 52 / (n + 1);
			for (sum = q * delta; q > 0; q--) {
				l = sum >>> 2 & 0x3;
				for (i = n; i > 0; i--) {
					z = words[(i - 1)];
					y = words[i] -= (z ^ keyWords[(i & 0x3 ^ l)]) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
				}
				z = words[n];
				y = words[0] -= (keyWords[(i & 0x3 ^ l)] ^ z) + (y ^ sum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
				sum -= delta;
			}
		}
		// The last word holds the plain byte length, so 12 input bytes from 5 plain bytes give 5
		// output bytes; a length past the words gives null.
		if (words[n] > (words.length << 2)) {
			return null;
		}
		byte[] out = new byte[words[n]];

		for (k = 0; k < out.length; k++) {
			out[k] = ((byte) (words[k >>> 2] >>> ((k & 0x3) << 3) & 0xFF));
		}
		return out;
	}

	/**
	 * Packs bytes little-endian into ints, with the last partial word zero-filled: 5 bytes give 2
	 * ints. With the flag, one extra int holds the byte length.
	 */
	private static int[] toIntArray(byte[] bytes, boolean includeLength) {
		int wordCount;
		if ((bytes.length & 0x3) == 0) {
			wordCount = bytes.length >>> 2;
		} else {
			wordCount = 1 + (bytes.length >>> 2);
		}
		int[] words;
		if (includeLength) {
			words = new int[wordCount + 1];
			words[wordCount] = bytes.length;
		} else {
			words = new int[wordCount];
		}
		for (int j = 0; j < bytes.length; j++) {
			int k = j >>> 2;
			words[k] |= (bytes[j] & 0xFF) << ((j & 0x3) << 3);
		}
		return words;
	}
}
