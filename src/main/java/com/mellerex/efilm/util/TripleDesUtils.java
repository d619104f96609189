package com.mellerex.efilm.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESede (ECB/PKCS5) with the session keys: a reply body is Base64 of the cipher text under priKey.
 */
public class TripleDesUtils {

	public static String decryptDesEde(byte[] key, String data, String charset) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return new String(cipher.doFinal(Base64Codec.decode(data)), charset);
	}
}
