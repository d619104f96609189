/*
 * Holds one public, non-final status string, set through its constructor.
 */
package com.welravia.sdk.main.common.base;

/**
 * 代表status请求结果
 *
 */
public class StatusResult {
	
	public String status;
	
	public StatusResult(String status) {
		this.status = status;
	}

}
