/*
 * One detection rule: two class-name fragments to search for, and the name reported when either
 * one matches.
 */
package com.mellerex.easysafe.scanad;

public class ESAdEntity {
	public String adPackage = "";
	public String adActivity = "";
	public String adName = "";
	
	public ESAdEntity(String adPackage, String adActivity, String adName){
		this.adPackage = adPackage;
		this.adActivity = adActivity;
		this.adName = adName;
	}
}
