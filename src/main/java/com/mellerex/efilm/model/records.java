package com.mellerex.efilm.model;

public class records {
	public String detail;
	public String createTime;
	/**
	 * An int, so it reads 0 when never set. type below is an int code as well.
	 */
	public int count;
	// 1 key-value 2 return title 3 return info
	public int type;
}
