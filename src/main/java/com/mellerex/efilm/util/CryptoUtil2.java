package com.mellerex.efilm.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login request's cipher and the sType=1 replies' (HttpHelper): AES/ECB/PKCS5 keyed by the
 * key string the caller passes, its UTF-8 bytes zero-padded to 16 (the callers pass "").
 */
public class CryptoUtil2 {

	public static byte[] encrypt(byte[] data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		byte[] k = new byte[16];
		byte[] b = key.getBytes("UTF-8");
		System.arraycopy(b, 0, k, 0, Math.min(b.length, k.length));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(data);
	}
}
