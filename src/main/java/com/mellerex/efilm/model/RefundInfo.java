/*
 * Holds two pairs of template name and info strings.
 */
package com.mellerex.efilm.model;

public class RefundInfo {
	
	public String confirmPayTempname, confirmPayTempInfo; 
	public String gotoPayTempname, gotoPayTempInfo;
}
