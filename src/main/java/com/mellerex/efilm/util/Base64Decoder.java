/*
 * Decodes Base64 text to bytes: decode gathers what decodeTo writes into an in-memory stream, and
 * decodeTo packs each four-character group into 24 bits using the 6-bit values from decodeChar.
 */
package com.mellerex.efilm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class Base64Decoder{
	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static Vector buffer = new Vector();
	/**
	 * '=' maps to 0, so padding adds only zero bits; any character outside the alphabet throws.
	 */
	private static int decodeChar(char c) {
		if (c >= 'A' && c <= 'Z')
			return ((int) c) - 65;
		else if (c >= 'a' && c <= 'z')
			return ((int) c) - 97 + 26;
		else if (c >= '0' && c <= '9')
			return ((int) c) - 48 + 26 + 26;
		else
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + c);
			}
	}

	/**
	 * Decodes the given Base64 encoded String and writes the decoded bytes
	 * to the given stream.
	 */

	private static void decodeTo(String s, OutputStream out) throws IOException {
		// Whitespace is skipped only between groups, and each group then needs four characters or
		// charAt throws. Example: "AB==" gives 0, 1, 0, 0, so tri is 1 << 12 = 4096, and the
		// single byte written is 4096 >> 16 = 0.
		int i = 0;
		int len = s.length();

		while (true) {
			while (i < len && s.charAt(i) <= ' ')
				i++;

			if (i == len)
				break;

			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6)
					+ (decodeChar(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);
			// '=' in third place stops after one byte, and '=' in fourth place stops after two.
			if (s.charAt(i + 2) == '=')
				break;
			out.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=')
				break;
			out.write(tri & 255);

			i += 4;
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeTo(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}
}
