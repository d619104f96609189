/*
 * Broad categories of test, ranging from web and video to ping, DNS and traceroute.
 */
package com.zenvilix.Task;

public enum TaskCategory
{
	eOther, eWeb, eVideo, eNetspeed, eCommun, eWeibo, eDial, eDNS, ePing, eTraceroute, eAppmonitor,eDataLink,eNetErr;
	private TaskCategory() {}
}
