package com.zenvilix.e.network;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes an upload: the UTF-8 bytes XORed with the key's bytes, then Base64 (no wrap). The keys
 * are not known here; they stay blank, and a blank key leaves the bytes as they are.
 */
public final class ResultEncoder {
	public static String[] keys = { "", "" };

	public static String encrypt(String text, String key) {
		byte[] data = text.getBytes(Charset.forName("UTF-8"));
		byte[] k = key.getBytes(Charset.forName("UTF-8"));
		if (k.length > 0) {
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (data[i] ^ k[i % k.length]);
			}
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
