package com.mellerex.easysafe.customfile.algorithm.model;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class HBase64 {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String string) {
		return Base64.decode(string, Base64.NO_WRAP);
	}
}
