/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 uppercase hexadecimal characters.
 */
package com.mellerex.easysafe.customfile.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要算法
 */
public class MD5Crypt {
    private MD5Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * MD5摘要
     *
     * @param bytes 要进行摘要的byte数组
     * @return hex摘要
     */
    public static String encrypt(byte[] bytes) throws NoSuchAlgorithmException {
        //md5 encrypt
        MessageDigest md;
        md = MessageDigest.getInstance("MD5");
        byte[] md5bytes = md.digest(bytes);

        //bytes to hex
        StringBuilder hexValue = new StringBuilder(md5bytes.length * 2);
        for (byte md5byte : md5bytes) {
            // Masks off sign extension because byte is signed, e.g. -1 becomes 255 and prints as
            // ff.
            int val = ((int) md5byte) & 0xff;
            // Pads single-digit values so every byte takes two characters, e.g. 10 becomes 0a.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        // AESCrypt slices its key from this exact uppercase text.
        return hexValue.toString().toUpperCase();
    }
}
