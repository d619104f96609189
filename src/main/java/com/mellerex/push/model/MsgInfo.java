/*
 * Serializable message payload with a title, body text, an integer action type and a string
 * holding that action's content.
 */
package com.mellerex.push.model;

import java.io.Serializable;

public class MsgInfo implements Serializable{
	
	private static final long serialVersionUID = 1773022558385239695L;
	
	//消息标题
	public String title;
	
	//消息内容
	public String content;
	
	//消息动作
	public int actionType;
	
	//动作内容
	public String actionContent;

}
