/*
 * Holds one request parameter as a name and value pair; HttpHelper builds lists of these to sign
 * and send.
 */
package com.welravia.sdk.main.common.http;

import java.io.Serializable;

public class RequestParam implements Serializable, Comparable {
	
	private String name;
	private String value;
	
	public RequestParam(String name, String value) {
		super();
		this.setName(name);
		this.setValue(value);
	}
	
	/**
	 * Orders by name, then by value when names match, so ("a","2") sorts after ("a","1") and
	 * before ("b","1"); a null name, or a null value when names match, throws
	 * NullPointerException.
	 */
	public int compareParam(RequestParam param) {
		int result = name.compareTo(param.getName());
		if(result == 0) {
			result = value.compareTo(param.getValue());
		}
		return result;
	}

	@Override
	public int compareTo(Object param) {
		return compareParam((RequestParam) param);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return new StringBuilder().append("[").append(name).append("=").append(value).append("]").toString();
	}
}
