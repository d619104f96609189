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
	public static byte[] decrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {

		// Empty input is returned as the same array. A null input or key throws.
		if (paramArrayOfByte1.length == 0) {
			return paramArrayOfByte1;
		}
		int[] v0 = toIntArray(paramArrayOfByte1, true);
		int[] mKey = toIntArray(paramArrayOfByte2, false);
		int mData = v0.length - 1;
		int mSum = 0;
		int k, q;
		int y, l;
		int n = mData;
		int z = v0[n];
		if (mData > 0) {
			int s = 0x9E3779B9;
			int i;
			// A key shorter than four words is padded with zeros to four.
			if (mKey.length < 4) {
				int[] arrayOfInt2 = new int[4];
				System.arraycopy(mKey, 0, arrayOfInt2, 0, mKey.length);
				mKey = arrayOfInt2;
			}
			// The round count depends on the word count: 8 input bytes plus the length word give
			// n=2, so 6+52/3=23 rounds.
			for (q = 6 + 52 / (n + 1); q > 0; q--) {
				mSum += s;
				l = mSum >>> 2 & 0x3;
				for (i = 0; i < n; i++) {
					y = v0[(i + 1)];
					z = v0[i] += (z ^ mKey[(i & 0x3 ^ l)]) + (y ^ mSum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
				}
				y = v0[0];
				z = v0[n] += (mKey[(i & 0x3 ^ l)] ^ z) + (y ^ mSum) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4);
			}
		}
		// The output includes the appended length word, so 5 input bytes produce 12 output bytes.
		byte[] arrayOfByte = new byte[v0.length << 2];

		for (k = 0; k < arrayOfByte.length; k++) {
			arrayOfByte[k] = ((byte) (v0[k >>> 2] >>> ((k & 0x3) << 3) & 0xFF));
		}
		return arrayOfByte;
	}

	/**
	 * Packs bytes little-endian into ints, with the last partial word zero-filled: 5 bytes give 2
	 * ints. With the flag, one extra int holds the byte length.
	 */
	private static int[] toIntArray(byte[] paramArrayOfByte, boolean paramBoolean) {
		int i;
		if ((paramArrayOfByte.length & 0x3) == 0) {
			i = paramArrayOfByte.length >>> 2;
		} else {
			i = 1 + (paramArrayOfByte.length >>> 2);
		}
		int[] arrayOfInt;
		if (paramBoolean) {
			arrayOfInt = new int[i + 1];
			arrayOfInt[i] = paramArrayOfByte.length;
		} else {
			arrayOfInt = new int[i];
		}
		for (int j = 0; j < paramArrayOfByte.length; j++) {
			int k = j >>> 2;
			arrayOfInt[k] |= (paramArrayOfByte[j] & 0xFF) << ((j & 0x3) << 3);
		}
		return arrayOfInt;
	}
}
