/*
 * SdkException subtype that adds nothing beyond the message given to its constructor.
 */
package com.welravia.sdk.main.common.error;

public final class ServiceException extends SdkException {

    public ServiceException(String msg) {
        super(msg);
    }
}
