/*
 * Returns the raw 48-byte SHA-384 digest of a byte array, with no hex encoding.
 */
package com.mellerex.easysafe.customfile.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA384 摘要算法
 */
public class SHA384Crypt {
    private SHA384Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * SHA384 摘要算法
     *
     * @param bytes 要进行摘要的byte数组
     * @return java byte数组
     */
    public static byte[] encrypt(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        // Built per call, so no digest state is shared between calls or threads.
        messageDigest = MessageDigest.getInstance("SHA-384");
        messageDigest.update(bytes);

        // Completes and returns the hash over the updated bytes.
        return messageDigest.digest();
    }
}
