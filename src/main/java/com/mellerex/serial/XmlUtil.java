/*
 * Deserializes XML through one lazily created Simple XML Persister shared by all callers. fromXml
 * logs any failure and returns null.
 */
package com.mellerex.serial;

import com.mellerex.util.Logger2;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;

public class XmlUtil {
    private final static String tag = XmlUtil.class.getSimpleName();
    private static Serializer serializer = null;
    private static byte[] lock = new byte[]{};


    public static <T> T fromXml(String xml, Class<T> clazz) {
        try {
            return getSerializer().read(clazz, xml);
        } catch (Exception ex) {
            Logger2.warnWithThrowable(tag, ex);
        }
        return null;
    }

    public static Serializer getSerializer() {
        synchronized (lock) {
            if (serializer == null) {
                // The Format carries an XML declaration as its prolog, which is used when this
                // serializer writes output.
                serializer = new Persister(new Format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"));
            }
        }
        return serializer;
    }
}
