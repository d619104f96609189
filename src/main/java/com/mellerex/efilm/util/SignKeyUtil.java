package com.mellerex.efilm.util;

/**
 * Encodes a signature digest (HmacUtil.computeHmac) as lower-case hex for the signKey field.
 */
public class SignKeyUtil {

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
