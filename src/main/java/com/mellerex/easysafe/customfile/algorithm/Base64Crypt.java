package com.mellerex.easysafe.customfile.algorithm;

import com.mellerex.easysafe.customfile.algorithm.model.HBase64;

/**
 * base64 的编解码
 */
public class Base64Crypt {
    private Base64Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * 解密Base64
     *
     * @param string base64编码的字符串
     * @return 相应的Byte数组
     */
    public static byte[] decode(String string) {
        return HBase64.decode(string);
    }

    /**
     * 加密Base64
     *
     * @param bytes 原始数据Byte数组
     * @return 相应base64编码的字符串
     */
    public static String encodeToString(byte[] bytes) {
        return HBase64.encode(bytes);
    }

}
