package com.mellerex.easysafe.customfile.algorithm;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding
 */
public class DESCrypt {

    /**
     * DES 静态偏移向量 -- 只有当模式为 CBC时生效
     */
    private static final byte[] DES_STATIC_IV = "01020304".getBytes();

    private DESCrypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * Md5  --  byte[]
     *
     * @param skey 密钥
     * @return MD5十六进制摘要的字节
     * @throws NoSuchAlgorithmException
     */
    private static byte[] md5Bytes(byte[] skey) throws NoSuchAlgorithmException {
        return MD5Crypt.encrypt(skey).getBytes();
    }

    /**
     * 加密
     *
     * @param clearText 明文
     * @param raw       密钥
     * @return 密文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] encryptBytes(byte[] clearText, byte[] raw) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        //create IvParameterSpec
        IvParameterSpec initialVector = new IvParameterSpec(DES_STATIC_IV);

        //key
        DESKeySpec desKeySpec = new DESKeySpec(md5Bytes(raw));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

        //create cipher
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, initialVector);

        //encrypt
        return cipher.doFinal(clearText);
    }

    /**
     * 解密
     *
     * @param encrypted 密文
     * @param raw       密钥
     * @return 明文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] decryptBytes(byte[] encrypted, byte[] raw) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        //create IvParameterSpec
        IvParameterSpec initialVector = new IvParameterSpec(DES_STATIC_IV);

        //key
        DESKeySpec desKeySpec = new DESKeySpec(md5Bytes(raw));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

        //create cipher
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, initialVector);

        //decrypt
        return cipher.doFinal(encrypted);
    }

    /**
     * 解密
     *
     * @param key        密钥
     * @param cryptValue 密文
     * @return 明文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(final String key, final byte[] cryptValue) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (cryptValue == null) {
            return null;
        }

        //base64 decode (attention please convert to String)
        byte[] bdata = Base64Crypt.decode(new String(cryptValue));
        byte[] rs = decryptBytes(bdata, key.getBytes());

        return new String(rs);
    }

    /**
     * 加密
     *
     * @param key       密钥
     * @param cleartext 明文
     * @return 密文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(final String key, final String cleartext) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        byte[] result = encryptBytes(cleartext.getBytes(), key.getBytes());

        // base64 encode
        return Base64Crypt.encodeToString(result);
    }

}
