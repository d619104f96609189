/*
 * An SdkException with a null message, whose protected constructor limits creation to its package
 * and subclasses.
 */
package com.welravia.sdk.main.common.exception;

public class DefaultSdkException extends SdkException {

	protected DefaultSdkException() {
		super(null);
	}

}
