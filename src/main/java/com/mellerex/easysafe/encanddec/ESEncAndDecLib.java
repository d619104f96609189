/*
 * Binds the native ESEncAndDec library's MD5, Base64, Hex, AES, DES and RSA routines to Java and
 * keeps the Context whose package name it reports. The native methods are protected, so they are
 * reached through a same-package wrapper such as ESEncAndDecTool.
 */
package com.mellerex.easysafe.encanddec;

import android.content.Context;

public class ESEncAndDecLib {
    static {
        // Runs once, when the class is first initialized; if the library cannot be loaded, that
        // initialization fails with UnsatisfiedLinkError and no instance is created.
        System.loadLibrary("ESEncAndDec");
    }
    
	private Context context;
    
	public ESEncAndDecLib(Context context) {
		this.context = context;
	}
	
	public String getPackageName() {
		// A null context yields an empty string rather than a NullPointerException.
		return context == null ? "" : context.getPackageName();
	}
	
	
	
	
    protected native String MD5(String s);

	
    protected native String decodeAES(String s, String s1, boolean isBase64);

	
    protected native String decryptBase64(String s);

	
    protected native String decryptDES(String s, String s1, boolean isBase64);

	
    protected native String decryptHex(String s);

	
    protected native String decryptRSA(String s, String s1, boolean isBase64);

	
    protected native String encodeAES(String s, String s1, boolean isBase64);

	
    protected native String encryptBase64(String s);

	
    protected native String encryptDES(String s, String s1, boolean isBase64);

	
    protected native String encryptHex(String s);

	
    protected native String encryptRSA(String s, String s1, boolean isBase64);
}
