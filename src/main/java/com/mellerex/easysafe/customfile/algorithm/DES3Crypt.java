package com.mellerex.easysafe.customfile.algorithm;

import com.mellerex.easysafe.customfile.utils.ESArrayUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES3Crypt DESEde/CBC/PKCS5Padding加解密
 */
public class DES3Crypt {
    /**
     * DES 静态偏移向量 -- 只有当模式为 CBC时生效
     */
    private static final byte[] DES_STATIC_IV = "01020304".getBytes();

    private DES3Crypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * DES生成密钥
     *
     * @param skey 密钥
     * @return DESede密钥字节
     * @throws NoSuchAlgorithmException
     */
    private static byte[] createKey(byte[] skey) throws NoSuchAlgorithmException {
        return ESArrayUtils.subArray(MD5Crypt.encrypt(skey).getBytes(), 0, 24);
    }

    /**
     * DESEde/CBC/PKCS5Padding解密
     *
     * @param key        密钥
     * @param cryptValue 密文
     * @return 明文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(final String key, final byte[] cryptValue) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        //base64 decode
        byte[] bdata = Base64Crypt.decode(new String(cryptValue));

        //create IvParameterSpec
        IvParameterSpec initialVector = new IvParameterSpec(DES_STATIC_IV);

        //key
        SecretKeySpec secretKey = new SecretKeySpec(createKey(key.getBytes()), "DESede");

        //create cipher
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, initialVector);

        //decrypt
        byte[] result = cipher.doFinal(bdata);

        //return
        return new String(result);
    }

    /**
     * DESEde/CBC/PKCS5Padding加密
     *
     * @param key        密钥
     * @param cleartext  明文
     * @return 加密后内容
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(final String key, final String cleartext) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        //create IvParameterSpec
        IvParameterSpec initialVector = new IvParameterSpec(DES_STATIC_IV);

        //key
        SecretKeySpec secretKey = new SecretKeySpec(createKey(key.getBytes()), "DESede");

        //create cipher
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, initialVector);

        //encrypt
        byte[] result = cipher.doFinal(cleartext.getBytes());

        //base64 encode
        String ret = Base64Crypt.encodeToString(result);

        //return
        return ret.getBytes();
    }

}
