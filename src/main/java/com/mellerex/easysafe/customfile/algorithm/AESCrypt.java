/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, passing ciphertext around as
 * Base64 text through Base64Crypt. Both directions build the key the same way, from MD5Crypt's hex
 * digest of the caller's key bytes, and share one fixed IV, so text encrypted here decrypts only
 * with the same key bytes.
 */
package com.mellerex.easysafe.customfile.algorithm;

import com.mellerex.easysafe.customfile.utils.ESArrayUtils;

import java.io.UnsupportedEncodingException;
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
 * AES/CBC/PKCS5PADDING
 */
public class AESCrypt {

    /**
     * Shared by both directions; the 16 ASCII digits give 16 bytes, the AES block size that CBC
     * needs for its IV, and since it never changes, equal plaintexts under one key give equal
     * ciphertexts.
     */
    private static final byte[] AES_STATIC_IV = "0102030405060708".getBytes();

    /**
     * Throws so that even reflective instantiation fails; every member is static.
     */
    private AESCrypt() {
        throw new UnsupportedOperationException(getClass().getName() + "类不能被实例化");
    }

    /**
     * 构造加密密钥
     *
     * @param raw 密钥Byte数组
     * @return 加密密钥Key
     * @throws NoSuchAlgorithmException
     */
    private static SecretKeySpec createKeySpec(byte[] raw) throws NoSuchAlgorithmException {
        // Uses the ASCII bytes of the 32-character uppercase hex digest, not the raw 16-byte
        // digest.
        byte[] raws = MD5Crypt.encrypt(raw).getBytes();
        // The AES key is accepted only if this slice is 16, 24 or 32 bytes long; otherwise cipher
        // init throws InvalidKeyException.
        byte[] skey2 = ESArrayUtils.subArray(raws, 7, 23);
        return new SecretKeySpec(skey2, "AES");
    }

    /**
     * AES解密
     *
     * @param k     密钥
     * @param input 密文
     * @return 返回UTF-8格式解密值
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(byte[] k, String input) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = AES_STATIC_IV;
        String data = input;
        byte[] bdata = Base64Crypt.decode(data);

        IvParameterSpec initialVector = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, createKeySpec(k), initialVector);
        // A wrong key or altered ciphertext usually surfaces here as BadPaddingException.
        byte[] rs = cipher.doFinal(bdata);

        // Decodes as UTF-8, so the round trip restores the text only if encrypt was given UTF-8
        // bytes.
        return new String(rs, "UTF-8");
    }

    /**
     * AES/CBC/PKCS5PADDING 加密
     *
     * @param k      密钥
     * @param source 明文
     * @return Base64编码的密文
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encrypt(byte[] k, byte[] source) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = AES_STATIC_IV;

        IvParameterSpec initialVector = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, createKeySpec(k), initialVector);

        byte[] rs = cipher.doFinal(source);
        return Base64Crypt.encodeToString(rs);
    }
}
