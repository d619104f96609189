/*
 * Returns the MD5 digest of a byte array as a 32-character lowercase hex string, or null if
 * hashing throws.
 */
package com.mellerex.efilm.payplugin.WeixinPay;

import java.security.MessageDigest;

/**
*微信支付的MD5加密
*/
public class MD5 {

    /**
     * Private, so the class is used only through its static method.
     */
    private MD5()
    {
    }

    public static final String getMessageDigest(byte buffer[])
    {
        char hex[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

        String s = null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(buffer);
            byte abyte0[] = messagedigest.digest();
            // The 16 digest bytes become 32 hex characters, high nibble first.
            char ac[] = new char[32];
            int i = 0;
            for(int j = 0; j < 16; j++)
            {
                byte byte0 = abyte0[j];
                // For byte -85 (0xAB), the sign-extended int shifted right by 4 and masked gives
                // 0xA, so 'a'; the low nibble gives 'b'.
                ac[i++] = hex[byte0 >>> 4 & 0xf];
                ac[i++] = hex[byte0 & 0xf];
            }

            s = new String(ac);
        }
        catch(Exception exception) { }
        return s;
    }
}
