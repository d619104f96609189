/*
 * Serializable name-value string pair that sorts by name and then by value, and prints as
 * [name=value].
 */
package com.welravia.sdk.main.common.http;

import java.io.Serializable;

public final class NameValuePair2 implements Serializable, Comparable<Object> {

    private String mName;
    private String mValue;

    public NameValuePair2(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    public String getName() {
        return this.mName;
    }

    public String getValue() {
        return this.mValue;
    }

    @Override
    public int compareTo(Object obj) {
        // An argument that is not a NameValuePair2 throws ClassCastException.
        NameValuePair2 objPair = (NameValuePair2) obj;
        int ret = this.mName.compareTo(objPair.mName);
        // Values compare as strings, so a=10 sorts before a=2.
        return ret != 0 ? ret : this.mValue.compareTo(objPair.mValue);
    }

    @Override
    public String toString() {
        return "[" + this.mName + "=" + this.mValue + "]";
    }
}
