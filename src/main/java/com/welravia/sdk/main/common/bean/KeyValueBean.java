/*
 * A pair of public strings. The setters only assign, so the fields can also be written directly.
 */
package com.welravia.sdk.main.common.bean;

/**
 * 
 * 通用属性名-属性值bean
 * 
 */
public class KeyValueBean {

	public String key;

	public String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
