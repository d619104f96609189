/*
 * Concrete test kinds; the constant's name is passed to BaseTask, and Passive changes
 * TrafficSampler's interval.
 */
package com.zenvilix.Task;

public enum TaskType
{
	eOther, PING, WEBSITE, IM, MEDIA, TencentWeibo, DIAL, VIDEO, 
	FTP_D, FTP_U, HTTP_D, HTTP_U, FTP_D_T, FTP_U_T, HTTP_D_T, HTTP_U_T, 
	Commun, DNS, Traceroute, AppMonitor, DataLink, NetErr, Passive;
	private TaskType() {}
}
