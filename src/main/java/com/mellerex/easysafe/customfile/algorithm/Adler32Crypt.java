/*
 * Computes an Adler-32 checksum over a whole byte array with java.util.zip.
 */
package com.mellerex.easysafe.customfile.algorithm;

import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * Adler32 摘要算法
 */
public class Adler32Crypt {
    private Adler32Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * Adler32摘要
     *
     * @param bytes 要进行摘要的byte数组
     * @return Adler32校验值
     */
    public static long encrypt(byte[] bytes) {
        Checksum ck = new Adler32();
        ck.update(bytes, 0, bytes.length);
        // The 32-bit checksum sits in the low bits of the long, so it is never negative; an empty
        // array gives 1.
        long crc = ck.getValue();
        return crc;
    }
}
