/*
 * Transfer direction of a result; buildRecord sums eDown and eUp separately and ignores eOhter,
 * the default.
 */
package com.zenvilix.Task;

public enum Direction
{
	eDown, eUp, eOhter;
	private Direction() {}
}
