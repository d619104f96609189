/*
 * Checked base exception for the SDK that only carries a detail message.
 */
package com.welravia.sdk.main.common.exception;

public class SdkException extends Exception {

	public SdkException(String detailMessage) {
		super(detailMessage);
	}

}
