/*
 * Holds one activity view file's ID and picture string.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ActViewFile implements Serializable {
	public String viewFileId;
	public String viewPic; 
}
