/*
 * Returns the uppercase hex MD5 digest of a string's default-charset bytes.
 */
package com.mellerex.common;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {


	public final static String md5(String pwd) {
		Log.d("md5", "computing digest");
		// Null or empty input throws instead of hashing.
		if (pwd == null || pwd.length() == 0) {
			throw new IllegalArgumentException(
					"String to encript cannot be null or zero length");
		}

		StringBuffer hexString = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(pwd.getBytes());
			byte[] hash = md.digest();
			for (int i = 0; i < hash.length; i++) {
				// Bytes below 0x10 get a leading zero, so each byte gives two digits: 0x0a becomes
				// "0a" and then "0A" after uppercasing.
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0"
							+ Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hexString.toString().toUpperCase();
	}
}
