/*
 * Serializable configuration command that carries the heartbeat interval as a plain int of
 * seconds.
 */
package com.mellerex.push.model;

import java.io.Serializable;

public class SocketConfig implements Serializable{

	private static final long serialVersionUID = 1773022558385239695L;
	
	//命令：配置
	public String command;
	
	//心跳间隔
	public int heartbeatSeconds;

}
