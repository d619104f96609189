/*
 * Converts a string to bytes by passing it unchanged to Base64Decoder.decode.
 */
package com.mellerex.efilm.util;

public class ByteCodecHelper
{
    public static byte[] toBytes( String xmlStr )
    {
        return Base64Decoder.decode( xmlStr );
    }
}
