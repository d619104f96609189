/*
 * Builds a keyed digest in the HMAC layout over Sha1Digest with a 64-byte block. A key longer than
 * the block is first digested, the key bytes are zero-padded to 64 and XORed with 0x36 and 0x5c
 * into inner and outer pads. The result is the digest of the outer pad followed by the digest of
 * the inner pad plus the text.
 */
package com.mellerex.efilm.util;

public class HmacUtil {

	/** 使用带密钥SHA1算法得到消息摘要
	 * @param text
	 * @param key
	 * @return
	 */
	public static byte[] computeHmac(String text, final String key){
		byte[] result;
		int blocksize = 64; //SHA-1定义的块大小
		byte[] ipad, opad;	//内外摘要
        int i;
        byte[] ki = new byte[blocksize];
        byte[] k0 ;
        // Key and text bytes come from getBytes(), so the platform default charset decides them.
        int lengthK = key.getBytes().length ;
        Sha1Digest md = new Sha1Digest();
        //如果密钥K的长度大于64，则使用SHA-1算法得到K1
        if(lengthK>blocksize){
        	k0 = md.digest(key.getBytes());
        	lengthK = k0.length;
            for (i = 0; i < lengthK; i++) {
               ki[i] = k0[i];
             }
        }else{	/* 否则密钥字符串K填充成一个长度为blocksize的二进制串k0*/
        	byte[] tmp = key.getBytes();
            for (i = 0; i < tmp.length; i++) {
               ki[i] = tmp[i];
             } 
        }
        /* 在密钥字符串K后面填充若干个0x00（0），直到k0的总长度达到blocksize */
        for (i = lengthK; i < blocksize; i++) {
          ki[i] = (byte)0;
        } 
        /* 计算k0和ipad（k0与0x36异或）得到k1；k0与0x5C异或）得到k2 */
        ipad = new byte[blocksize];
        opad = new byte[blocksize];
        for (i = 0; i < blocksize; i++) {
          ipad[i] = (byte)(ki[i] ^ 0x36);
          opad[i] = (byte)(ki[i] ^ 0x5c);
        }  
        /* 计算k1拼接text1，并调用SHA-1 得到第一个摘要H1 H1=SHA1(text1，k1)*/
        byte[] t = text.getBytes();
        byte[] s1 = ipad;
        s1 = concat(s1, t);  /* 此时s1=(k^ipad)+t */
        /* 计算第一个摘要 */
        s1 = md.digest(s1);
        /* 计算k2拼接H1，并调用SHA-1 得到最终的摘要H2 H2=SHA1(k2拼接H1)*/
        byte[] s2 = opad;
        s2 = concat(s2,s1); /* 此时s2= (k^opad) + H1 */
        /*计算第二个摘要 */
        result = md.digest(s2);
		return result;
	}
	/* 连接两个byte数组 */ 
	private static byte[] concat(byte[] a, byte[] b) {
		// Copies a and then b into one new array of their combined length.
		byte[] tmp = new byte[a.length + b.length] ;
		int i ;
		for(i=0; i<a.length; i++){
			tmp[i] = a[i];
		}
		for(i=0; i<b.length; i++){
			tmp[a.length+i] = b[i];
		}
		return tmp;
	}
	
}
