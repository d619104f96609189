/*
 * Checked SdkException subtype that passes its detail message straight up.
 */
package com.welravia.sdk.main.common.exception;

public class SdkMessageException extends SdkException {
	
	public SdkMessageException(String detailMessage) {
		super(detailMessage);
	}

}
