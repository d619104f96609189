package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * @ClassName: ViewFile
 * @Description: 专题view
 */
public class ViewFile implements Serializable {
	/**
	 * Adds duration, title and isPreview to the two fields that ActViewFile has.
	 */
	public String viewFileId; //view ID 
	public String viewPic; //view Pic  
	public String duration; //时长 
	public String title; //标题
	public String isPreview; //是否有预览片(0:没有 1：有 ) 
}
