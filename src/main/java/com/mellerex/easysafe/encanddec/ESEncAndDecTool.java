/*
 * Implements ESEncAndDecInterface by checking arguments and forwarding each call to one
 * ESEncAndDecLib native method. Each ForBase64/ForHex pair shares a single native method, told
 * apart by a boolean that is true for Base64 and false for Hex. Rejected input returns null
 * without reaching native code.
 */
package com.mellerex.easysafe.encanddec;

import android.content.Context;

import com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface;

public class ESEncAndDecTool implements ESEncAndDecInterface
{

    /**
     * Stored here but not read by any method in this class; the lib keeps its own reference.
     */
    private Context context;
    
    private ESEncAndDecLib encAndDecLib;
	
	public ESEncAndDecTool(Context context) {
		this.context = context;
		// Built once per tool, so every call on this instance uses the same lib; creating it
		// triggers ESEncAndDecLib's static library load.
		encAndDecLib = new ESEncAndDecLib(context);
	}
	
	public static String getVersion() {
		return "1.0.0";
	}

	/* (non-Javadoc)
	 * @see com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface#MD5(java.lang.String)
	 */

	@Override
	public String MD5(String s) {
		// Null or empty input returns null, so MD5("") gives null rather than a digest.
		if (s == null || "".equals(s))
		{
			return null;
		}
		return encAndDecLib.MD5(s);
	}

	@Override
	public String decryptAESForBase64(String s, String s1) {
		// Only the second argument must be non-empty; the first may be empty and is still passed
		// on. For example, ("", "k") reaches native code, while ("x", "") returns null.
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.decodeAES(s, s1, true);
	}
    
	@Override
	public String decryptAESForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.decodeAES(s, s1, false);
	} 


	/* (non-Javadoc)
	 * @see com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface#decryptBase64(java.lang.String)
	 */
	@Override
	public String decryptBase64(String s) {
		// Single-argument codecs reject null and empty input alike.
		if (s == null || "".equals(s))
		{
			return null;
		}
		return encAndDecLib.decryptBase64(s);
	}


	@Override
	public String decryptDESForBase64(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.decryptDES(s, s1, true);
	}
	
	@Override
	public String decryptDESForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.decryptDES(s, s1, false);
	}


	/* (non-Javadoc)
	 * @see com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface#decryptHex(java.lang.String)
	 */

	@Override
	public String decryptHex(String s) {
		if (s == null || "".equals(s)) 
			return null;
		else 
			return encAndDecLib.decryptHex(s);
	}


	@Override
	public String decryptRSAForBase64(String s, String s1) {
		// RSA uses the same checks as AES and DES: a non-null first argument and a non-empty
		// second one.
		if (s == null || s1 == null || "".equals(s1))
		{
			return null;
		}
		return encAndDecLib.decryptRSA(s, s1, true);
	}
	
	@Override
	public String decryptRSAForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
		{
			return null;
		}
		return encAndDecLib.decryptRSA(s, s1, false);
	}

	
	@Override
	public String encryptAESForBase64(String s, String s1) {
		// Encryption applies the same rule as decryption, so an empty first argument is still
		// encrypted.
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.encodeAES(s, s1, true);
	}
    
	@Override
	public String encryptAESForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.encodeAES(s, s1, false);
	} 
	


	/* (non-Javadoc)
	 * @see com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface#encryptBase64(java.lang.String)
	 */
	@Override
	public String encryptBase64(String s) {
		if (s == null || "".equals(s))
		{
			return null;
		}
		return encAndDecLib.encryptBase64(s);
	}

	@Override
	public String encryptDESForBase64(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.encryptDES(s, s1, true);
	}
    
	@Override
	public String encryptDESForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
			return null;
		else
			return encAndDecLib.encryptDES(s, s1, false);
	}
	


	/* (non-Javadoc)
	 * @see com.mellerex.easysafe.engine.encanddec.ESEncAndDecInterface#encryptHex(java.lang.String)
	 */
	@Override
	public String encryptHex(String s) {
		// Returns null for empty input, not an empty encoding.
		if (s == null || "".equals(s)) 
			return null;
		else 
			return encAndDecLib.encryptHex(s);
	}

	@Override
	public String encryptRSAForBase64(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
		{
			return null;
		}
		return encAndDecLib.encryptRSA(s, s1, true);
	}
	
	@Override
	public String encryptRSAForHex(String s, String s1) {
		if (s == null || s1 == null || "".equals(s1))
		{
			return null;
		}
		return encAndDecLib.encryptRSA(s, s1, false);
	}
    
	
}
