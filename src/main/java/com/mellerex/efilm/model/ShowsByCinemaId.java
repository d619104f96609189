/*
 * Response with one Cinema and a show date string, serialized under a pinned version id.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

/**
 * <p/>
 * 根据影院Id获取排期信息
 * </p>
 */
public class ShowsByCinemaId extends BaseResult implements Serializable {

	private static final long serialVersionUID = -8675036606391752444L;
	
	public Cinema cinema;
	public String showDate;
}
