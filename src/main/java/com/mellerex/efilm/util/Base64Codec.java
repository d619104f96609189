package com.mellerex.efilm.util;

/**
 * Base64 both ways for the request helper: encode gives one line (no breaks), decode is
 * Base64Decoder's.
 */
public class Base64Codec {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		return Base64Decoder.decode(s);
	}
}
