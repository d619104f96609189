/*
 * Checked exception base for the SDK, carrying only a message string.
 */
package com.welravia.sdk.main.common.error;

public class SdkException extends Exception {

    public SdkException(String msg) {
        super(msg);
    }
}
