package com.mellerex.net;

/**
 * A reply as HttpHelper reads it: status, body bytes (gunzipped) and the sType header.
 */
public class HttpResponseData {
    public int statusCode;
    public byte[] data;
    public String sType;
}
