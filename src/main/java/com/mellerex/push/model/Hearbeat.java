/*
 * Serializable payload holding a single public command string for heartbeat exchanges.
 */
package com.mellerex.push.model;

import java.io.Serializable;

public class Hearbeat implements Serializable{
	
	private static final long serialVersionUID = 1773022558385239695L;
	
	//命令：心跳
	public String command;

}
