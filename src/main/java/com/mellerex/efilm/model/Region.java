/*
 * Holds one region's code and name.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

//省市详情
public class Region implements Serializable{	
	public String regionCode;  
	public String regionName;  
}
