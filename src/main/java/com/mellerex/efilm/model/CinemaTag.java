package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * @ClassName: CinemaTag
 * @Description: 影院标签实体类
 */
public class CinemaTag implements Serializable{
	
	/**
	 * Tag text and its colour, both kept as strings.
	 */
	public String tagContent,tagColour;

}
