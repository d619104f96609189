package com.mellerex.efilm.util;

import android.content.Context;

import com.mellerex.easysafe.engine.ESEasySafe;

public class RsaUtil {
	/**
	 * Rsa加密，按不超过117个UTF-8字节分段加密后拼接
	 * 
	 * @param plainText
	 * @return
	 */
	public static String encryptRsa(Context context, String plainText) {
		int count = 0;
		int length = plainText.length();
		String altxt = "";
		// offset moves to the end of the previous piece after each pass. A 300-character ASCII text
		// is sent as pieces of 117, 117 and 66 characters, and the hex results are joined. Empty
		// input returns "" without calling the engine.
		int end;
		for (int offset = 0; length - offset > 0; offset = end) {
			end = chunkEnd(plainText, offset);
			if (end < length) {
				altxt = altxt + ESEasySafe.getInstance().getEncAndDecInstance(context)
						.encryptRSAForHex("", plainText.substring(offset, end));
			} else {
				altxt = altxt + ESEasySafe.getInstance().getEncAndDecInstance(context)
						.encryptRSAForHex("", plainText.substring(offset, length));
			}
			count++;
		}
		return altxt;
	}

	private static int chunkEnd(String text, int offset) {
		int end = offset;
		int bytes = 0;
		while (end < text.length()) {
			int cp = text.codePointAt(end);
			int size = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;
			if (bytes + size > 117) {
				break;
			}
			bytes += size;
			end += Character.charCount(cp);
		}
		return end;
	}

	/**
	 * Rsa解密，按256个字符分段解密后拼接
	 * 
	 * @param cipherText
	 * @return
	 */
	public static String decryptRsa(Context context, String cipherText) {
		int count = 0;
		int length = cipherText.length();
		String altxt = "";
		// Split every 256 characters, so the input must be encrypted pieces of exactly that length
		// joined together. A shorter piece would shift every later split.
		for (int offset = 0; length - offset > 0; offset = count * 256) {
			if (length - offset > 256) {
				altxt = altxt + ESEasySafe.getInstance().getEncAndDecInstance(context)
						.decryptRSAForHex("", cipherText.substring(offset, offset + 256));
			} else {
				altxt = altxt + ESEasySafe.getInstance().getEncAndDecInstance(context)
						.decryptRSAForHex("", cipherText.substring(offset, length));
			}
			count++;
		}
		return altxt;
	}

}
