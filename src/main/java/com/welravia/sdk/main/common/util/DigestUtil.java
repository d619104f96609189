package com.welravia.sdk.main.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature: MD5 of the text, lower-case hex.
 */
public class DigestUtil {

	public static String digest(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
