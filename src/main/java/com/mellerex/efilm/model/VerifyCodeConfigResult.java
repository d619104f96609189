/*
 * Extends BaseResult with sum and reson strings and a VerifyCodeConfig list.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;
import java.util.List;

public class VerifyCodeConfigResult extends BaseResult implements Serializable { 
	 
	public String sum;
	//总页数
	public String reson;
	public List<VerifyCodeConfig> config;
}
