/*
 * Video sources that a video task can name; VideoTask's no-argument constructor uses eOther.
 */
package com.zenvilix.Task;

public enum VideoSite
{
	eOther, eMyself, eYouku, eTudou, eQIY, eSoho, eTx;
	private VideoSite() {}
}
