/*
 * Parses the query part of a URL into a map from names to values decoded twice. Only the text
 * between the first and second "?" is read. Pairs are split on "&" and "=", and a later duplicate
 * name overwrites the earlier one.
 */
package com.mellerex.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * These utils assist in manipulating URLs
 * and Strings representing the Query items.
 */
public class UrlParams {
    /**
     * Always decodes as UTF-8. For example, "%2520" becomes "%20" after the first pass and a space
     * after the second, and "+" becomes a space in the first pass.
     */
    private static String decodeTwice(String content, String p_CharEncoding) {
        String value = null;
        try {
            //首次解码
            value = URLDecoder.decode(content, "UTF-8");
            //二次解码
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Map<String, String> parseQuery(String path) {
        Map<String, String> retval = new HashMap<String, String>();
        if (path != null && path.length() > 0) {
            String[] qstring = path.split("\\?");
            // With no "?" or nothing after it, the returned map is empty.
            if (qstring.length >= 2) {
                String[] items = qstring[1].split("&");
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        String item = items[i];
                        if (item != null) {
                            // The item "a=b=c=d" is read as pairs a→b and c→d, "a=b=c" gives a→b
                            // and c→null, and a bare "flag" gives flag→null. Names are not
                            // decoded.
                            String itemelems[] = item.split("=");
                            String name = "";
                            for (int j = 0; j < itemelems.length; j += 2) {
                                name = itemelems[j];
                                String value = null;
                                if (itemelems.length - 1 >= j + 1) {
                                    // Each value goes through two URL decodes in total. A
                                    // malformed % escape throws IllegalArgumentException out of
                                    // parseQuery.
                                    value = decodeTwice(itemelems[j + 1], "UTF-8");
                                }
                                // HashMap allows null values, so a name without "=" is stored with
                                // null rather than skipped.
                                retval.put(name, value);
                            }
                        }
                    }
                }
            }
        }
        return retval;
    }
}
