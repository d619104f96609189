/*
 * Pairs a key text with a value encrypted by AES, DES or 3DES as chosen by cipherType, with
 * plainText passed as the first argument of every cipher call. Building with a clear value
 * encrypts it at once, and setting an encrypted value decrypts it at once, so both forms are
 * filled together. getKeyRedaction separately AES-encrypts the key text under a key the caller
 * passes in.
 */
package com.mellerex.easysafe.customfile.model;

import com.mellerex.easysafe.customfile.algorithm.AESCrypt;
import com.mellerex.easysafe.customfile.algorithm.DES3Crypt;
import com.mellerex.easysafe.customfile.algorithm.DESCrypt;
import com.mellerex.easysafe.customfile.utils.ESTextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public class ESCustomFileObject {

	public static final int TYPE_AES = 1;
	public static final int TYPE_DES = 2;
	public static final int TYPE_3DES = 3;

	private String keyText;
	private String valueClearText;
	private byte[] valueRedaction;
	private int cipherType;
	private String plainText;
	private byte[] keyRedaction;

	public ESCustomFileObject(String url, int cipherType, String plainText) {
		this.keyText = url;
		this.cipherType = cipherType;
		this.plainText = plainText;
	}

	/**
	 * encryptValue reads valueClearText and plainText, so both must be assigned before it runs on
	 * the last line.
	 */
	public ESCustomFileObject(String url, int cipherType, String valueClearText, String plainText) {
		this.keyText = url;
		this.cipherType = cipherType;
		this.valueClearText = valueClearText;
		this.plainText = plainText;
		this.valueRedaction = encryptValue();
	}

	/**
	 * An unknown cipherType gives null, and so does any exception, which is only printed. AES and
	 * DES return strings, turned into bytes with the platform charset; 3DES returns bytes
	 * directly.
	 */
	private byte[] encryptValue() {
		byte[] mResult = null;

		try {
			switch (cipherType) {
				case TYPE_AES:
					mResult = AESCrypt.encrypt(plainText.getBytes("utf-8"), valueClearText.getBytes("utf-8")).getBytes();
					break;
				case TYPE_DES:
					mResult = DESCrypt.encrypt(plainText, valueClearText).getBytes();
					break;
				case TYPE_3DES:
					mResult = DES3Crypt.encrypt(plainText, valueClearText);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResult;
	}

	/**
	 * AES gets valueRedaction back as a String in the platform charset, matching how encryptValue
	 * turned the AES string into bytes. DES and 3DES take the raw bytes. An unknown type or any
	 * exception yields null.
	 */
	public String decrypt() {
		String value = null;

		try {
			switch (cipherType) {
				case TYPE_AES:
					value = AESCrypt.decrypt(plainText.getBytes("utf-8"), new String(valueRedaction));
					break;
				case TYPE_DES:
					value = DESCrypt.decrypt(plainText, valueRedaction);
					break;
				case TYPE_3DES:
					value = DES3Crypt.decrypt(plainText, valueRedaction);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 
	 * <br>
	 * @Description 需要传入一个密钥
	 * @param key
	 * @return byte[]
	 * 
	 */
	public byte[] getKeyRedaction(byte[] key) {
		// The result is kept in keyRedaction. A null or empty key, an empty keyText or a failed
		// encryption therefore returns whatever an earlier successful call stored, or null if
		// there was none.
		if (key != null && key.length > 0 && !ESTextUtils.isEmpty(keyText)) {
			try {
				keyRedaction = AESCrypt.encrypt(key, keyText.getBytes("utf-8")).getBytes();
			} catch (GeneralSecurityException | UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return keyRedaction;
	}

	public String getValueClearText() {
		return valueClearText;
	}

	public byte[] getValueRedaction() {
		return valueRedaction;
	}

	/**
	 * With isNeedValue true, the key text, clear value, encrypted value and plainText must all be
	 * non-empty. Otherwise only the key text and plainText are checked.
	 */
	public boolean isEmpty(boolean isNeedValue) {
		boolean isEmpty = false;

		if (isNeedValue) {
			isEmpty = keyText == null || ESTextUtils.isEmpty(keyText) || valueClearText == null || ESTextUtils.isEmpty(valueClearText) || valueRedaction == null
					|| valueRedaction.length <= 0 || plainText == null || ESTextUtils.isEmpty(plainText);
		} else {
			isEmpty = keyText == null || ESTextUtils.isEmpty(keyText) || plainText == null || ESTextUtils.isEmpty(plainText);
		}

		return isEmpty;
	}

	/**
	 * If decryption fails or cipherType is unknown, valueClearText becomes null instead of an
	 * exception being thrown.
	 */
	public void setValueRedaction(byte[] value) {
		valueRedaction = value;
		// 自动解密出明文
		valueClearText = decrypt();
	}
}
