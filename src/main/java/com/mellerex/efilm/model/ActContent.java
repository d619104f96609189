/*
 * Holds one indexed, typed piece of activity content as three strings.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ActContent implements Serializable {
	public String index;//序号
	public String type;//类型
	public String value;//内容
}
