/*
 * Adds a message ID and an integer status to BaseData's identity fields.
 */
package com.mellerex.push.model;

public class ReportMsg extends BaseData{
	
	private static final long serialVersionUID = 1L;
	
	//消息ID
	public String msgId;
	
	//消息状态
	public int msgStat;

}
