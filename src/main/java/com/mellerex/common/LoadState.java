/*
 * Load outcomes tracked by StatusMap; Unknown is returned for keys that were never registered.
 */
package com.mellerex.common;

public enum LoadState
{
	Success, Failure, Watting,Unknown,NOANYMORE;
}
