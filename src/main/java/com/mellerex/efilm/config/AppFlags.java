/*
 * Holds one mutable global flag, busy, in a static field.
 */
package com.mellerex.efilm.config;

public final class AppFlags {
	public static boolean busy=false;
}
