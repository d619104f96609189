/*
 * Plain holder pairing a message string with an integer code.
 */
package com.mellerex.efilm.skin.data;

// 标签
public class Label {

	public String message;

	public int code;

}
