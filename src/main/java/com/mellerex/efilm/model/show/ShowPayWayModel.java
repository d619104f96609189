/*
 * One payment choice: bank type, name and detail text, plus a local checked flag that starts
 * false.
 */
package com.mellerex.efilm.model.show;

/**
 * @ClassName:     ShowPayWayModel
 * 
 */
public class ShowPayWayModel {
	public String bankType="";
	public String bankName="";
	public String bankDetail="";
	public boolean isChecked=false;

	public ShowPayWayModel() {
	}

	
}
