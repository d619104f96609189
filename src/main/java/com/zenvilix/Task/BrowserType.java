/*
 * Two browser kinds that a website task selects by exact constant name.
 */
package com.zenvilix.Task;

public enum BrowserType
{
	Destop, Mobile;
	private BrowserType() {}
}
