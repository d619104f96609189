/*
 * Returns the raw 20-byte SHA-1 digest of a byte array, with no hex encoding.
 */
package com.mellerex.easysafe.customfile.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要算法
 */
public class SHA128Crypt {

    private SHA128Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * SHA-1摘要
     *
     * @param bytes 要进行摘要的byte数组
     * @return java byte摘要值
     */
    public static byte[] encrypt(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        // A fresh MessageDigest per call, so calls share no state across threads.
        messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(bytes);

        // Finishes the hash over everything passed to update.
        return messageDigest.digest();
    }
}
