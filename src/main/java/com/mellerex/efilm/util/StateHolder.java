/*
 * Two mutable static ints shared process-wide, with no logic of their own.
 */
package com.mellerex.efilm.util;

public class StateHolder {
	
	public static int first;
	public static int second;

}
