/*
 * Pairs an integer version code with a display label.
 */
package com.mellerex.efilm.skin.model;

public final class SkinVersion {
	public int code;
	public String label;
}
