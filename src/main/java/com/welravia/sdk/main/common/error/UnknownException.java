/*
 * SdkException subtype with no message, since its protected constructor passes null.
 */
package com.welravia.sdk.main.common.error;

public final class UnknownException extends SdkException {

    protected UnknownException() {
        super(null);
    }
}
