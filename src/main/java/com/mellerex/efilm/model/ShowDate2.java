/*
 * Serializable date entry holding only the show date and its weekday.
 */
package com.mellerex.efilm.model;

import java.io.Serializable;

public class ShowDate2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String showDate;
	public String week;
}
